/*
 * Drives a paged reader. Constructing the adapter attaches it to the pager, and the subclass's
 * getFragment turns the record at each page index into a fragment. Page selection is reported to
 * onPageChanged, with the record count as the total, and scroll state changes go to the
 * overridable onPageScrollState.
 */
package welviza.plus.presentation.newspapers.reader

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import welviza.plus.presentation.newspapers.reader.legacy.CustomPagerAdapter
import welviza.plus.presentation.newspapers.reader.legacy.CustomViewPager

abstract class EditionReaderAdapter<MODEL>(
    activity: AppCompatActivity,
    private val pager: CustomViewPager,
    private val myRecords: List<MODEL>
) : CustomPagerAdapter(activity.supportFragmentManager) {

  init {
    pager.adapter = this
    pager.isHorizontalScrollBarEnabled = true
    // defineOffscreenPageLimit is final and returns 1, so every reader built on this adapter gets
    // the same limit.
    pager.offscreenPageLimit = defineOffscreenPageLimit()
    pager.setOnPageChangeListener(object : CustomViewPager.OnPageChangeListener {
      override fun onPageSelected(position: Int) {
        onPageChanged(position, myRecords.size)
      }

      override fun onPageScrolled(position: Int, positionOffset: Float,
                                  positionOffsetPixels: Int) {
        this@EditionReaderAdapter.onPageScrolled(position, positionOffset, positionOffsetPixels,
                                                 this@EditionReaderAdapter.pager)
      }

      override fun onPageScrollStateChanged(state: Int) {
        this@EditionReaderAdapter.onPageScrollState(state)
      }
    })
  }

  abstract fun getFragment(record: MODEL, position: Int): Fragment
  abstract fun onPageChanged(position: Int, totalPages: Int)

  override fun getItem(position: Int): Fragment {
    return getFragment(myRecords[position], position)
  }

  override fun getCount(): Int {
    return myRecords.size.coerceAtLeast(0)
  }

  open fun onPageScrollState(state: Int) {

  }

  fun onPageScrolled(
      position: Int,
      positionOffset: Float,
      positionOffsetPixels: Int,
      pager: CustomViewPager) {
  }


  fun defineOffscreenPageLimit(): Int {
    return 1
  }

  /**
   * Read live from the pager rather than cached, so it needs no updating when the page changes.
   */
  val currentPosition: Int
    get() = pager.currentItem
}

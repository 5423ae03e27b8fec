package welviza.plus.presentation.newspapers.reader.legacy

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Fragment adapter for [CustomViewPager]. Pages out of the pager's offscreen limit are destroyed
 * (their state kept), so only a few page bitmaps are in memory at a time; only the current page's
 * fragment is resumed.
 */
abstract class CustomPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

package welviza.plus.presentation.zinc.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import rs.dalmeria.com.android.java.framework.debug.LogCat

/**
 * Base for fragments that inflate their view from defineLayout. A value of zero or less gives no
 * view. onCreate binds a SimpleFragmentManager to the child fragment manager, and each resume is
 * logged with the fragment's class.
 */
abstract class BaseFragment : Fragment() {
    private val simpleFragmentManager = SimpleFragmentManager()

    @LayoutRes
    abstract fun defineLayout(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = defineLayout()
        return if (layout > 0) {
            // The view is inflated without attaching it; the fragment framework adds it to the
            // container.
            inflater.inflate(layout, container, false)
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The child manager exists from onCreate on, so binding happens here rather than at
        // construction.
        simpleFragmentManager.bindTo(childFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        LogCat.debug("@FRAG", "RESUMED", javaClass)
    }
}

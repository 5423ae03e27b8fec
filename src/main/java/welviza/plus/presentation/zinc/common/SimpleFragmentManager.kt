/*
 * Keeps the FragmentManager last given to bindTo; passing null clears it.
 */
package welviza.plus.presentation.zinc.common

import androidx.fragment.app.FragmentManager

class SimpleFragmentManager {
    private var fragmentManager: FragmentManager? = null

    fun bindTo(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }
}

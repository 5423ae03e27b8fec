/*
 * Keeps at most one added CheckBox activated, because checking one deactivates the rest. Every
 * change reports the first activated box in insertion order, or null when none is.
 */
package welviza.plus.presentation.zinc.ui.controls

import java.util.ArrayList

class RadioGroup(val maxSelectedItems: Int, val onChange: ((selected: CheckBox?) -> Unit)) {
    private val myCheckBoxes = ArrayList<CheckBox>()
    val selected get() = myCheckBoxes.firstOrNull { it.isActivated }

    constructor(onChange: ((selected: CheckBox?) -> Unit)) : this(1, onChange)

    fun add(checkBox: CheckBox) {
        myCheckBoxes.add(checkBox)
        // Re-registers the listener on every box, replacing each box's previous onChange listener.
        for (box in myCheckBoxes) {
            box.onChange {
                if (it.isChecked) {
                    myCheckBoxes.forEach { ch -> ch.isActivated = false }
                    it.isActivated = true
                }
                onChange.invoke(selected)
            }
        }
    }
}

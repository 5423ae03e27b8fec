/*
 * Builds the text size picker for the book reader. When the dialog content is ready, it adds one
 * checkbox per TextSize to the list view, registers each with a shared radio group and activates
 * the one for the stored size. Confirm reads the chosen checkbox back, saves the new size through
 * TextSizeManager and resets the reader to the start only when the size changed; Cancel just
 * dismisses.
 */
package welviza.plus.presentation.books.reader.size

import android.app.Dialog
import android.view.ViewGroup
import welviza.plus.presentation.R
import welviza.plus.presentation.books.reader.BookReaderActivity
import welviza.plus.presentation.zinc.dialog.AppDialogBuilder
import welviza.plus.presentation.zinc.ui.controls.CheckBox
import welviza.plus.presentation.zinc.ui.controls.RadioGroup
import rs.dalmeria.com.android.java.framework.dialog.OnDialogButtonClickedListener
import rs.dalmeria.com.android.java.framework.dialog.OnDialogReadyListener

class TextSizeDialog(activity: BookReaderActivity) : AppDialogBuilder(R.string.Text_size) {

    val myRadioGroup: RadioGroup = RadioGroup { }

    init {
        // Read once when the builder is created, so it serves both as the pre-activated option and
        // as the value Confirm compares against.
        val currentSize: TextSize? = TextSizeManager.read(activity)
        setContent(R.layout.dialog__text_size)
                .setOnDialogReadyListener(OnDialogReadyListener { dialog: Dialog?, content: ViewGroup ->
                    val padding = activity.resources.getDimensionPixelSize(R.dimen.padding)
                    for (size in TextSize.values()) {
                        val checkBox = CheckBox(activity)
                        checkBox.label = activity.getString(size.label)
                        // The ordinal is kept as text so Confirm can map the checkbox back to a
                        // constant with toInt and TextSize.parse.
                        checkBox.value = size.ordinal.toString()
                        checkBox.isActivated = currentSize === size
                        checkBox.setPadding(padding, padding, padding, padding)
                        content.findViewById<ViewGroup>(R.id.list).addView(checkBox)
                        myRadioGroup.add(checkBox)
                    }
                })
                .addAltButton(R.string.Cancel, OnDialogButtonClickedListener { dialog: Dialog -> dialog.dismiss() })
                .addButton(R.string.Confirm, OnDialogButtonClickedListener { dialog: Dialog ->
                    dialog.dismiss()
                    val selected = myRadioGroup.selected
                    // With no selection, index is null, and it is still passed to parse.
                    val index = selected?.value?.toInt()
                    val newSize: TextSize = TextSize.parse(index)
                    // Enum constants are singletons, so identity comparison is enough; confirming
                    // the current size writes nothing and keeps the reader position.
                    if (currentSize !== newSize) {
                        TextSizeManager.write(activity, newSize)
                        activity.resetToStart()
                    }
                })
    }
}

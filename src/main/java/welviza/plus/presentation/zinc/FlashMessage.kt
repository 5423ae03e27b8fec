/*
 * Shows a short toast with a custom layout inflated from a resource and white message text. The
 * resource-id overload looks up the string and passes it to the text overload.
 */
package welviza.plus.presentation.zinc

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import welviza.plus.presentation.R

class FlashMessage {

    companion object {

        fun show(context: Context, @StringRes message: Int) {
            show(context,context.resources.getString(message))
        }

        fun show(context: Context, message: String) {
            val view = View.inflate(context, R.layout.z__toast, null)
            view.findViewById<TextView>(R.id.txtToast).text = message
            // The color is set in code, so it overrides whatever text color the layout declares.
            view.findViewById<TextView>(R.id.txtToast).setTextColor(ContextCompat.getColor(context,R.color.white))
            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = view
            toast.show()
        }

    }
}

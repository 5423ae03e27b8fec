/*
 * Wraps a single EditText and adds a button that switches the input between masked and plain text.
 * Setup runs from onFinishInflate, so the EditText must be declared as a child in layout XML;
 * views stays uninitialized until then, and refresh does nothing before it. Text starts masked
 * because isPasswordHidden begins true.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import welviza.plus.presentation.R
import rs.dalmeria.com.android.java.framework.utils.DisplayUtil

class PasswordWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    internal data class Views(val passwordInput: EditText, val toggleButton: ImageView)

    private var isPasswordHidden = true

    internal lateinit var views: Views

    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    private fun init() {

        // Guards against a second init adding a second button.
        if (!this::views.isInitialized) {

            val passwordInput = getChildAt(0)

            // childCount is checked before initButton adds the ImageView; once the button is added
            // the count is 2.
            if (childCount == 1 && passwordInput != null && passwordInput is EditText) {

                views = Views(passwordInput, initButton())
                refresh()

            } else {

                // Zero children, more than one, or a non-EditText child all fail here and abort
                // inflation.
                throw Exception("PasswordWrapper must contain exactly one element and it must be an EditText")

            }

        }

    }

    fun initButton(): ImageView {

        val button = ImageView(context)
        addView(button)

        val padding = resources.getDimensionPixelSize(R.dimen.paddingHalf)
        button.setPadding(padding, padding, padding, padding)

        // A 32dp square pinned to the top-end corner; the end margin is three times paddingHalf,
        // e.g. 8px padding gives 24px.
        val lp = RelativeLayout.LayoutParams(DisplayUtil.dpToPx(32), DisplayUtil.dpToPx(32))
        lp.addRule(ALIGN_PARENT_END)
        lp.addRule(ALIGN_PARENT_TOP)
        lp.marginEnd = padding * 3
        button.layoutParams = lp

        button.setOnClickListener {
            toggle()
        }

        return button

    }

    /**
     * Before setup this only flips the flag, and init's refresh then applies it.
     */
    fun toggle() {
        isPasswordHidden = !isPasswordHidden
        refresh()
    }

    private fun refresh() {
        if (this::views.isInitialized) {
            if (isPasswordHidden) {
                views.passwordInput.transformationMethod = PasswordTransformationMethod()
                views.toggleButton.setImageResource(R.drawable.ic_eye_closed)
                views.toggleButton.imageTintList = AppCompatResources.getColorStateList(context, R.color.black)
            } else {
                // A null transformation method shows the text in plain form.
                views.passwordInput.transformationMethod = null
                views.toggleButton.setImageResource(R.drawable.ic_eye_opened)
                views.toggleButton.imageTintList = AppCompatResources.getColorStateList(context, R.color.black)
            }
        }
    }

}

/*
 * Swaps the password field between plain and masked text each time one of the two eye icons is
 * clicked. The icon's tag holds the current state.
 */
package com.jalredex.soexpress.main.login.listener

import android.graphics.Typeface
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.jalredex.soexpress.R

/**
 * Toggles the password field between visible and hidden text when the eye icon is clicked.
 */
class OnEyeClickedListener(private val etPassword: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        val id = v?.id
        id?.let {
            if (it == R.id.iv_eye || it == R.id.iv_eye_1) {
                val ivEye = v as ImageView
                // Tag "0" means the text is hidden. Any other tag, including none, takes the else
                // branch and masks the field.
                if ("0" == ivEye.tag) {
                    ivEye.tag = "1"
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    ivEye.setImageDrawable(ivEye.context.resources.getDrawable(R.mipmap.eyeopen))
                } else {
                    ivEye.tag = "0"
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // Keeps the default font after switching back to masked input.
                    etPassword.typeface = Typeface.DEFAULT
                    ivEye.setImageDrawable(ivEye.context.resources.getDrawable(R.mipmap.eyeclose))
                }
                // Puts the cursor after the last character once the input type has changed.
                etPassword.setSelection(etPassword.length())
            }
        }
    }
}

// Stands for the view accessors kotlin-android-extensions generated for layout activity_send_verify_code.

package kotlinx.android.synthetic.main.activity_send_verify_code

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalredex.soexpress.R
import com.jalredex.soexpress.weight.VerfycodeEdittext.VerificationCodeEditText

/**
 * Looked up on each access; the !! turns a missing id into a NullPointerException at that point.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
val Activity.tv_number: TextView get() = findViewById<TextView>(R.id.tv_number)!!
val Activity.tv_areacode: TextView get() = findViewById<TextView>(R.id.tv_areacode)!!
val Activity.iv_arrow_down: ImageView get() = findViewById<ImageView>(R.id.iv_arrow_down)!!
/**
 * Typed as VerificationCodeEditText, so callers reach setFigures and
 * setOnVerificationCodeChangedListener without a cast. A plain EditText under this id fails the
 * cast.
 */
val Activity.et_verify_code: VerificationCodeEditText get() = findViewById<VerificationCodeEditText>(R.id.et_verify_code)!!
val Activity.btn_send: TextView get() = findViewById<TextView>(R.id.btn_send)!!

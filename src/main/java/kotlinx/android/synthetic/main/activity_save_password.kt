// Stands for the view accessors kotlin-android-extensions generated for layout activity_save_password.

package kotlinx.android.synthetic.main.activity_save_password

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jalredex.soexpress.R

/**
 * Every getter repeats findViewById, so code that reads a view many times, as in a TextWatcher,
 * pays a lookup on each read.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
val Activity.tv_number: TextView get() = findViewById<TextView>(R.id.tv_number)!!
val Activity.et_password: EditText get() = findViewById<EditText>(R.id.et_password)!!
/**
 * Read with !!, so a layout lacking this field throws on first access rather than when the screen
 * is created.
 */
val Activity.et_confirm_password: EditText get() = findViewById<EditText>(R.id.et_confirm_password)!!
/**
 * Eye icon for et_password. iv_eye_1 below is the one AccountJobsTest taps to show
 * et_confirm_password as plain text.
 */
val Activity.iv_eye: ImageView get() = findViewById<ImageView>(R.id.iv_eye)!!
val Activity.iv_eye_1: ImageView get() = findViewById<ImageView>(R.id.iv_eye_1)!!
val Activity.tv_save_password: TextView get() = findViewById<TextView>(R.id.tv_save_password)!!
val Activity.tv_alert: TextView get() = findViewById<TextView>(R.id.tv_alert)!!

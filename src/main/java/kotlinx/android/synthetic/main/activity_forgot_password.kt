// Stands for the view accessors kotlin-android-extensions generated for layout activity_forgot_password.

package kotlinx.android.synthetic.main.activity_forgot_password

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalredex.soexpress.R

/**
 * Each read calls findViewById on the activity's current content view, with no caching. The !!
 * throws NullPointerException when that view has no such id, as before setContentView or on a
 * screen showing another layout.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.tv_number: TextView get() = findViewById<TextView>(R.id.tv_number)!!
val Activity.tv_info: TextView get() = findViewById<TextView>(R.id.tv_info)!!
val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
val Activity.tv_send: TextView get() = findViewById<TextView>(R.id.tv_send)!!
val Activity.tv_next: TextView get() = findViewById<TextView>(R.id.tv_next)!!
/**
 * Typed as EditText, so a view of another class under this id fails the cast on read.
 */
val Activity.et_code: EditText get() = findViewById<EditText>(R.id.et_code)!!
val Activity.tv_alert: TextView get() = findViewById<TextView>(R.id.tv_alert)!!

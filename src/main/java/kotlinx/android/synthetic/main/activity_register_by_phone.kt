// Stands for the view accessors kotlin-android-extensions generated for layout activity_register_by_phone.

package kotlinx.android.synthetic.main.activity_register_by_phone

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalredex.soexpress.R

/**
 * Names such as tv_title, iv_back and tv_alert are declared in several of these packages, and the
 * import decides which one a file uses. The lookup is by R.id alone, so each version yields the
 * same view.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
/**
 * Holds the dial code with its plus sign: AccountJobsTest expects "+86" here when the stored
 * country code is 86.
 */
val Activity.tv_areacode: TextView get() = findViewById<TextView>(R.id.tv_areacode)!!
val Activity.et_phone: EditText get() = findViewById<EditText>(R.id.et_phone)!!
val Activity.tv_next: TextView get() = findViewById<TextView>(R.id.tv_next)!!
val Activity.tv_alert: TextView get() = findViewById<TextView>(R.id.tv_alert)!!
val Activity.tv_email: TextView get() = findViewById<TextView>(R.id.tv_email)!!
val Activity.tv_login: TextView get() = findViewById<TextView>(R.id.tv_login)!!
val Activity.tv_privacy: TextView get() = findViewById<TextView>(R.id.tv_privacy)!!
val Activity.tv_policy: TextView get() = findViewById<TextView>(R.id.tv_policy)!!

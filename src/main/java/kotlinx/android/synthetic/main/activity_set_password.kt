// Stands for the view accessors kotlin-android-extensions generated for layout activity_set_password.

package kotlinx.android.synthetic.main.activity_set_password

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jalredex.soexpress.R

/**
 * Resolved against the current content view on every read, and throws through !! if the id is
 * absent.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
/**
 * This layout's accessors expose a single password field, et_pwd, and no confirmation field.
 */
val Activity.et_pwd: EditText get() = findViewById<EditText>(R.id.et_pwd)!!
val Activity.iv_eye: ImageView get() = findViewById<ImageView>(R.id.iv_eye)!!
val Activity.tv_save_password: TextView get() = findViewById<TextView>(R.id.tv_save_password)!!

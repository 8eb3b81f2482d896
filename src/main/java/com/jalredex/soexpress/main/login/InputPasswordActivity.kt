/*
 * Collects a password for the email or phone number passed in by the previous screen and posts it
 * to the login endpoint. On success it fetches the user profile and then opens the main screen.
 * onCreate copies the identifier and login type from intent extras into the tv_number view and the
 * loginType field, and login() and the forgot-password branch read them back from there. Both
 * requests go through the application's shared Volley queue in sequence: getUserInfo starts only
 * from login's success listener, after the login data is saved.
 */
package com.jalredex.soexpress.main.login

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.jalredex.soexpress.Config
import com.jalredex.soexpress.R
import com.jalredex.soexpress.TheApplication
import com.jalredex.soexpress.entity.LoginEntity
import com.jalredex.soexpress.entity.UserInfoEntity
import com.jalredex.soexpress.entity.v2.ApiResponse
import com.jalredex.soexpress.main.MainActivity
import com.jalredex.soexpress.main.login.listener.OnEyeClickedListener
import com.jalredex.soexpress.utils.DeviceUtils
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.TextWatcherImpl
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils

class InputPasswordActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Stays 0 when the extra is missing, and 0 matches neither login branch, so no phone or email
     * parameter is sent.
     */
    private var loginType = 0
    private var myQueue:RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_password)

        myQueue = TheApplication.queue

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.login)
        findViewById<EditText>(R.id.et_password).typeface = Typeface.DEFAULT
        findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forgot_pass).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_number).text = intent.getStringExtra(EXTRA_EMAIL_OR_PHONE)
        loginType = intent.getIntExtra(EXTRA_LOGIN_TYPE, 0)

        // Next is enabled only while the trimmed password is non-empty, so "   " keeps it
        // disabled. Any edit also hides the failure alert shown by login().
        findViewById<EditText>(R.id.et_password).addTextChangedListener(object: TextWatcherImpl() {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.tv_next).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString().trim())
                findViewById<TextView>(R.id.tv_alert).visibility = View.INVISIBLE
            }
        })
        findViewById<ImageView>(R.id.iv_eye).setOnClickListener(OnEyeClickedListener(findViewById<EditText>(R.id.et_password)))
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back ->{
                finish()
            }

            R.id.tv_forgot_pass->{
                // Maps a password login type to its verify-code type: phone 1 becomes 3 and email
                // 2 becomes 4.
                val intent = Intent(this, ForgotPassActivity::class.java)
                // phone/email login type maps to the matching verify-code login type
                intent.putExtra(EXTRA_LOGIN_TYPE, loginType+2)
                intent.putExtra(EXTRA_EMAIL_OR_PHONE, findViewById<TextView>(R.id.tv_number).text.toString())
                startActivity(intent)
            }

            R.id.tv_next->{
                login()
            }
        }
    }

    private fun login() {
        // Sent exactly as typed, without trimming, although the Next button's enable check trims.
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        val params = HashMap<String, String>()
        params.put("password", password)
        try {
            // The device ID is optional. A blank ID is left out, and any exception is printed
            // while login goes ahead without deviceNo.
            val deviceNo = DeviceUtils.getDeviceID(this)
            if (deviceNo != null && !TextUtils.isEmpty(deviceNo.trim())) {
                params["deviceNo"] = deviceNo
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // loginType decides whether the shown identifier is sent under "phone" or "email". Any
        // other value adds neither key.
        when(loginType){
            LOGIN_TYPE_PHONE->{
                params.put("phone", findViewById<TextView>(R.id.tv_number).text.toString())
            }
            LOGIN_TYPE_EMAIL->{
                params.put("email", findViewById<TextView>(R.id.tv_number).text.toString())
            }
        }
        // If myQueue is null the safe call skips the request and nothing happens. A body code of
        // 200 saves the login data and then chains getUserInfo. Any other code, or a transport
        // error (cast to MyError for its message), shows tv_alert.
        myQueue?.add(GsonRequest(Request.Method.POST, Config.englishLogin,
                object : TypeToken<ApiResponse<LoginEntity?>?>() {}.type, params, Response.Listener { response: ApiResponse<LoginEntity?> ->
            if(response.code==200){
                UserUtils.saveLgoin(response.data)
                getUserInfo()
            }else{
                findViewById<TextView>(R.id.tv_alert).visibility = View.VISIBLE
            }
        }, Response.ErrorListener { error: VolleyError->
            val errorMsg = (error as MyError).errorMsg
            ToastUtils.showTopToast(window.decorView, this@InputPasswordActivity, errorMsg)
            findViewById<TextView>(R.id.tv_alert).visibility = View.VISIBLE
        }, this@InputPasswordActivity, true))
    }

    private fun getUserInfo() {
        val params = HashMap<String, String>()
        // Uses !!, so this throws if the queue is null. It is reached only from login's success
        // path, which already used the queue. The request is a GET with no parameters.
        myQueue!!.add(GsonRequest(Request.Method.GET, Config.userInfoUrl,
                UserInfoEntity::class.java, params, Response.Listener { info: UserInfoEntity ->
            UserUtils.saveUserInfo(info)
            val intent = Intent(this@InputPasswordActivity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from the main
            // screen cannot return to login.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }, Response.ErrorListener { error->
            val errorMsg = (error as MyError).errorMsg
            // A profile failure only shows a toast and leaves the user here, even though the login
            // data was already saved.
            ToastUtils.showTopToast(window.decorView, this@InputPasswordActivity, errorMsg)
        }, this@InputPasswordActivity, true))
    }

    companion object{
        const val EXTRA_EMAIL_OR_PHONE = "extra_email_or_phone"
        const val EXTRA_LOGIN_TYPE = "extra_login_type"

        /**
         * The verify-code types are the password types plus 2, which the forgot-password branch
         * relies on.
         */
        const val LOGIN_TYPE_PHONE = 1
        const val LOGIN_TYPE_EMAIL = 2
        const val LOGIN_TYPE_VERIFY_CODE_PHONE=3
        const val LOGIN_TYPE_VERIFY_CODE_EMAIL = 4
    }
}

/*
 * Finishes registration by letting the user choose a password and then signing them in. onCreate
 * reads the register type and the email or phone from the intent, and enables the save button
 * while the password field has text. register checks the length, then posts the channel code,
 * country code, identifier and password to the email or phone endpoint chosen by the register
 * type. A response code of 200 stores the login result, and getUserInfo then stores the user info
 * and opens MainActivity in a cleared task. Failures are shown as toasts.
 */
package com.jalredex.soexpress.main.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.reflect.TypeToken
import com.jalredex.soexpress.Config
import com.jalredex.soexpress.R
import com.jalredex.soexpress.TheApplication
import com.jalredex.soexpress.entity.LoginEntity
import com.jalredex.soexpress.entity.UserInfoEntity
import com.jalredex.soexpress.entity.v2.ApiResponse
import com.jalredex.soexpress.main.MainActivity
import com.jalredex.soexpress.main.login.listener.OnEyeClickedListener
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.TextWatcherImpl
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils
import kotlinx.android.synthetic.main.activity_set_password.*

class SetPasswordActivity : AppCompatActivity(), View.OnClickListener {
    // Read from TheApplication when the activity is constructed, rather than in onCreate.
    private var myQueue: RequestQueue? = TheApplication.queue
    private var emailOrPhone = ""
    private var registerType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        tv_title.text = getString(R.string.register)

        registerType = intent.getIntExtra("extra_register_type", 0)
        // The launcher must pass the email or phone; the !! throws when the extra is missing.
        emailOrPhone = intent.getStringExtra("extra_email_or_phone")!!
        iv_back.setOnClickListener(this)
        iv_eye.setOnClickListener(OnEyeClickedListener(et_pwd))
        tv_save_password.setOnClickListener(this)

        et_pwd.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables the button; the 6 to 20 length rule is checked only
                // when the button is clicked.
                tv_save_password.isEnabled = s?.length!! > 0
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_save_password -> register()
        }
    }

    private fun register() {
        // With 5 characters a toast is shown and nothing is sent; 6 through 20 characters proceed.
        if (!(6 <= et_pwd.length() && 20 >= et_pwd.length())) {
            ToastUtils.showTopToast(window.decorView, this, R.string.please_set_password_more_6_20_characters)
            return
        }
        val params = HashMap<String, String>()
        params["channelCode"] = Config.Type
        val countryCode = UserUtils.getCountryCode()
        params["countryCode"] = countryCode
        // Starts empty, and only the matching branch below assigns an endpoint.
        var url = ""
        // The email type selects the email endpoint and field, and the phone type the phone ones.
        when (registerType) {
            VerifyCodeActivity.EXTRA_REGISTER_TYPE_EMAIL -> {
                params["email"] = emailOrPhone
                url = Config.englishRegistByEmail
            }
            VerifyCodeActivity.EXTRA_REGISTER_TYPE_PHONE -> {
                params["phone"] = emailOrPhone
                url = Config.englishRegistByPhone
            }
        }
        params["password"] = et_pwd.text.toString()

        // The TypeToken keeps the generic ApiResponse<LoginEntity> type at runtime so that Gson
        // can parse data as a LoginEntity.
        val loginResponseType = object : TypeToken<ApiResponse<LoginEntity>>() {

        }.type
        myQueue?.add(
            GsonRequest(
                Request.Method.POST, url, loginResponseType, params,
                Response.Listener<ApiResponse<LoginEntity>> { response ->
                    if (response.code == 200) {
                        val loginEntity = response.data
                        // Same sequence as a reset followed by a login: the login result is stored
                        // first, then user info is fetched.
                        UserUtils.saveLgoin(loginEntity)
                        getUserInfo()
                    } else {
                        ToastUtils.showTopToast(window.decorView, this, response.msg)
                    }
                },
                Response.ErrorListener { error ->
                    val errorMsg = (error as MyError).errorMsg
                    ToastUtils.showTopToast(window.decorView, this, errorMsg)
                },
                this, true
            )
        )
    }

    private fun getUserInfo() {
        val params = HashMap<String, String>()
        myQueue!!.add(
            GsonRequest(
                Request.Method.GET, Config.userInfoUrl, UserInfoEntity::class.java, params,
                Response.Listener<UserInfoEntity> {
                    UserUtils.saveUserInfo(it)
                    val intent = Intent(this@SetPasswordActivity, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK drops the registration screens from the back stack
                    // before MainActivity starts.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                },
                Response.ErrorListener { error ->
                    val errorMsg = (error as MyError).errorMsg

                    ToastUtils.showTopToast(window.decorView, this, errorMsg)
                }
                , this, true
            )
        )
    }

}

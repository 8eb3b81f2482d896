/*
 * Resets a forgotten password and then signs the user in with it. onCreate reads the email or
 * phone, login type and verify code from the launching intent, and enables the save button only
 * while both password fields are non-empty. savePassword checks the length and that the two
 * entries match, then posts the reset to Config.englishForgetPassword. A response code of 200
 * chains into login, which stores the login result, and getUserInfo then stores the user info and
 * replaces the task with MainActivity. A failure at any step ends the chain with a toast or the
 * inline alert.
 */
package com.jalredex.soexpress.main.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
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
import com.jalredex.soexpress.utils.DeviceUtils
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.TextWatcherImpl
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils
import kotlinx.android.synthetic.main.activity_save_password.*

class SavePasswordActivity : AppCompatActivity(), View.OnClickListener {
    // Shared application queue, assigned in onCreate; all three requests are added through it.
    private var myQueue: RequestQueue? = null
    private var loginType: Int = 0
    private lateinit var verifyCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_password)
        tv_title.text = getString(R.string.login)

        tv_number.text = intent.getStringExtra("extra_email_or_phone")
        loginType = intent.getIntExtra("extra_login_type", 0)
        // The launcher must supply the verify code; the !! throws when the extra is absent.
        verifyCode = intent.getStringExtra("extra_verify_code")!!

        myQueue = TheApplication.queue
        iv_back.setOnClickListener(this)
        tv_save_password.setOnClickListener(this)
        iv_eye.setOnClickListener(OnEyeClickedListener(et_password))
        iv_eye_1.setOnClickListener(OnEyeClickedListener(et_confirm_password))

        et_password.addTextChangedListener(mTextWatcher)
        et_confirm_password.addTextChangedListener(mTextWatcher)
    }

    // Property initializers run at construction, so this watcher already exists when onCreate
    // attaches it, even though it is declared below onCreate.
    private val mTextWatcher = object : TextWatcherImpl() {
        override fun afterTextChanged(s: Editable?) {
            tv_save_password.isEnabled = !TextUtils.isEmpty(et_password.text.toString()) and
                    !TextUtils.isEmpty(et_confirm_password.text.toString())
            // Any edit hides a validation or login error that is still shown.
            tv_alert.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_save_password -> savePassword()
        }
    }

    private fun savePassword() {
        // Accepts 6 to 20 characters: with 5 or 21 characters the alert is shown, while 6 and 20
        // pass through.
        if (!(6 <= et_password.length() && 20 >= et_password.length())) {
            tv_alert.text = getString(R.string.please_set_password_more_6_20_characters)
            tv_alert.visibility = View.VISIBLE
            return
        }

        if (et_password.text.toString() != et_confirm_password.text.toString()) {
            tv_alert.text = getString(R.string.those_passwords_did_not_match_try_again)
            tv_alert.visibility = View.VISIBLE
            return
        }

        val params = HashMap<String, String>()
        val countryCode = UserUtils.getCountryCode()
        params["countryCode"] = countryCode
        params["password"] = et_password.text.toString()
        // A login type that is neither phone nor email adds no identifier field, and the request
        // is still sent.
        when (loginType) {
            InputPasswordActivity.LOGIN_TYPE_PHONE -> {
                params["phone"] = tv_number.text.toString()
            }
            InputPasswordActivity.LOGIN_TYPE_EMAIL -> {
                params["email"] = tv_number.text.toString()
            }
        }
        params["repeatPassword"] = et_confirm_password.text.toString()
        params["verifyCode"] = verifyCode

        val type = object : TypeToken<ApiResponse<Any>>() {

        }.type

        // Only response code 200 moves on to login; any other code shows the server's msg as a
        // toast.
        myQueue?.add(
            GsonRequest(
                Request.Method.POST, Config.englishForgetPassword, type, params,
                Response.Listener<ApiResponse<Any>> { response ->
                    if (response.code == 200) {
                        // Signs in with the password that was just saved, so the user does not
                        // type it again.
                        login()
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

    private fun login() {

        val pwd = et_password.text.toString()
        val params = HashMap<String, String>()
        params["password"] = pwd

        // A failure in getDeviceID is caught and printed, and the login goes ahead without
        // deviceNo.
        try {
            val deviceId = DeviceUtils.getDeviceID(this)

            // deviceNo is sent only when the ID is non-null and not blank after trimming.
            if (deviceId != null && !TextUtils.isEmpty(deviceId.trim())) {
                params["deviceNo"] = deviceId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Unlike the reset request, the login request carries no countryCode or verify code.
        when (loginType) {
            InputPasswordActivity.LOGIN_TYPE_PHONE -> {
                params["phone"] = tv_number.text.toString()
            }
            InputPasswordActivity.LOGIN_TYPE_EMAIL -> {
                params["email"] = tv_number.text.toString()
            }
        }
        val type = object : TypeToken<ApiResponse<LoginEntity>>() {

        }.type
        myQueue?.add(
            GsonRequest(
                Request.Method.POST, Config.englishLogin, type, params,
                Response.Listener<ApiResponse<LoginEntity>> { response ->

                    if (response.code == 200) {
                        val loginEntity = response.data
                        // The login result is saved before the user info request is queued.
                        UserUtils.saveLgoin(loginEntity)
                        getUserInfo()
                    } else {
                        // Login failures use the inline alert rather than a toast; editing either
                        // field hides it again.
                        tv_alert.text = response.msg
                        tv_alert.visibility = View.VISIBLE
                    }
                },
                Response.ErrorListener { error ->
                    tv_alert.text = (error as MyError).errorMsg
                    tv_alert.visibility = View.VISIBLE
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
                Response.Listener<UserInfoEntity> { entity ->

                    UserUtils.saveUserInfo(entity)
                    val intent = Intent(this@SavePasswordActivity, MainActivity::class.java)
                    // Clearing the task removes the login screens, so pressing back from
                    // MainActivity does not return here.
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

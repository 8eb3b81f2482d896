/*
 * Screen where the user enters a verification code sent to a phone number or email, then logs in
 * with it. onCreate reads the identifier and login type from the intent and requests a code at
 * once. A code of 200 starts a 60-second lock on the Send button; any other reply or error shows a
 * toast. Next posts the identifier and code. On success it saves the login, fetches the user info,
 * and opens MainActivity in a fresh task. loginType and tv_number are set once in onCreate and
 * read by every request to pick the phone or email fields.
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
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.KeyBoardUtil
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.TextWatcherImpl
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPassActivity : AppCompatActivity(), View.OnClickListener {
    // EXTRA_VERIFY_CODE is the intent key that carries the entered code to SavePasswordActivity.
    companion object {
        val TAG: String = ForgotPassActivity::class.java.simpleName
        const val EXTRA_VERIFY_CODE = "extra_verify_code"
    }

    // Holds the running countdown so a new one can cancel it and onDestroy can stop it.
    private var mDisposable: Disposable? = null
    // Read from the intent in onCreate, defaulting to 0, and compared against the
    // InputPasswordActivity constants to choose phone or email fields.
    private var loginType = 0 // 1：forgot pass accelerator；2：forgot pass english；3：login accelerator；4：login english
    private var myQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // Every request is added through this queue. The calls that use ?.add do nothing if it is
        // null.
        myQueue = TheApplication.queue
        tv_title.text = getString(R.string.login)
        // The displayed phone or email is read back from this view as the identifier sent with
        // each request.
        tv_number.text = intent.getStringExtra("extra_email_or_phone")
        loginType = intent.getIntExtra("extra_login_type", 0)
        when (loginType) {
            InputPasswordActivity.LOGIN_TYPE_VERIFY_CODE_PHONE -> {
                tv_info.text = getString(R.string.a_text_with_a_verification_code_was_just_sent_to_your_phone)
            }
            InputPasswordActivity.LOGIN_TYPE_VERIFY_CODE_EMAIL -> {
                tv_info.text = getString(R.string.a_text_with_a_verification_code_was_just_sent_to_your_email)
            }
        }
        // Runs after loginType and tv_number are set, because it reads both to build its
        // parameters.
        sendVerifyCode()
        iv_back.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        et_code.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only when the trimmed code is non-empty. For example, "   "
                // leaves it disabled, and " 1234 " enables it.
                tv_next.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                // Any edit hides the wrong-code alert from an earlier attempt.
                tv_alert.visibility = View.INVISIBLE
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_send -> {
                sendVerifyCode()
            }
            R.id.tv_next -> {
                loginByVerifyCode()
            }
        }
    }

    // Requests a new code. The request always carries the country code, and carries msgType plus
    // phone or email only when loginType matches one of the two constants. Otherwise only
    // countryCode is posted.
    private fun sendVerifyCode() {
        val params = HashMap<String, String>()
        val code = UserUtils.getCountryCode()
        params["countryCode"] = code
        when (loginType) {
            InputPasswordActivity.LOGIN_TYPE_VERIFY_CODE_PHONE -> {
                params["msgType"] = "accelerator_login_msg_code:"
                params["phone"] = tv_number.text.toString()
            }
            InputPasswordActivity.LOGIN_TYPE_VERIFY_CODE_EMAIL -> {
                params["msgType"] = "english_login_verification_code:"
                params["email"] = tv_number.text.toString()
            }
        }
        val myType = object : TypeToken<ApiResponse<Any>>() {}.type
        myQueue?.add(GsonRequest(Request.Method.POST, Config.englishSendCode, myType, params, Response.Listener<ApiResponse<Any>> { response ->
            if (response.code == 200) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves Send enabled for another try.
                startCountDown()
                KeyBoardUtil.showKeyboard(et_code, this)
                et_code.requestFocus()
            } else {
                // A non-200 reply shows the server's own message.
                ToastUtils.showTopToast(window.decorView, this, response.msg)
            }
        }, Response.ErrorListener { error ->
            val err= (error as MyError).errorMsg
            ToastUtils.showTopToast(window.decorView, this, err)
        }, this, true))
    }

    // Checks the code without logging in, using literal types 1 and 2. On 200 it passes the type,
    // the identifier and the trimmed code to SavePasswordActivity. Any other reply or error shows
    // the alert.
    private fun checkVerifyCode() {
        val params = HashMap<String, String>()
        val code = UserUtils.getCountryCode()
        params["countryCode"] = code
        when (loginType) {
            1 -> {
                params["msgType"] = "accelerator_reset_password_msg_code:"
                params["phone"] = tv_number.text.toString()
            }
            2 -> {
                params["msgType"] = "english_verification_code:"
                params["email"] = tv_number.text.toString()
            }
        }
        params["verifyCode"] = et_code.text.toString().trim()

        myQueue?.add(GsonRequest(Request.Method.POST, Config.englishVerifyCode, object: TypeToken<ApiResponse<Any>>() {}.type, params, Response.Listener<ApiResponse<Any>> { response ->
            if (response.code == 200) {
                val intent = Intent(this, SavePasswordActivity::class.java)
                intent.putExtra("extra_login_type", loginType)
                intent.putExtra("extra_email_or_phone", tv_number.text.toString())
                intent.putExtra(EXTRA_VERIFY_CODE, et_code.text.toString().trim())
                startActivity(intent)
            } else {
                tv_alert.visibility = View.VISIBLE
            }
        }, Response.ErrorListener { error ->
            tv_alert.visibility = View.VISIBLE
        }, this, true))
    }

    // Logs in with the code. Unlike the send request, it posts no country code, only phone or
    // email plus the trimmed verifyCode.
    private fun loginByVerifyCode() {
        KeyBoardUtil.hideKeyboard(et_code, this)
        val params = HashMap<String, String>()
        when (loginType) {
            InputPasswordActivity.LOGIN_TYPE_VERIFY_CODE_PHONE -> {
                params["phone"] = tv_number.text.toString()
            }
            InputPasswordActivity.LOGIN_TYPE_VERIFY_CODE_EMAIL -> {
                params["email"] = tv_number.text.toString()
            }
        }
        params["verifyCode"] = et_code.text.toString().trim()

        myQueue?.add(GsonRequest(Request.Method.POST, Config.englishLoginByVerifyCode, object: TypeToken<ApiResponse<LoginEntity>>() {}.type, params, Response.Listener<ApiResponse<LoginEntity>> { response ->
            if (response.code == 200) {
                // The login result is stored first, then the user info request is made. Only if
                // that request also succeeds does the screen move on.
                UserUtils.saveLgoin(response.data)
                getUserInfo()
            } else {
                // A rejected code shows the inline alert instead of a toast. Editing the field
                // hides it again.
                tv_alert.visibility = View.VISIBLE
            }
        }, Response.ErrorListener { error ->
            tv_alert.visibility = View.VISIBLE
        }, this, true))
    }

    // Fetches the profile with an empty GET parameter map and stores it.
    private fun getUserInfo() {
        val params = HashMap<String, String>()
        myQueue!!.add(GsonRequest(Request.Method.GET, Config.userInfoUrl, UserInfoEntity::class.java, params, Response.Listener<UserInfoEntity> { entity ->
            UserUtils.saveUserInfo(entity)
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack, so
            // Back from MainActivity does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }, Response.ErrorListener { error ->
            val err= (error as MyError).errorMsg
            ToastUtils.showTopToast(window.decorView, this, err)
        }, this, true))
    }

    private fun startCountDown() {
        // Emits 1..60 once per second, the first at once. The label shows 60 - it, so 59, 58, …
        // down to 0, then completion re-enables Send after about 59 seconds. A countdown already
        // running is stopped first.
        mDisposable?.dispose()
        mDisposable = Flowable.intervalRange(
                1,
                60,
                0,
                1,
                TimeUnit.SECONDS
        )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    tv_send.text = getString(R.string.resend_, 60 - it)
                    tv_send.isEnabled = false
                }
                .doOnComplete {
                    tv_send.text = getString(R.string.send)
                    tv_send.isEnabled = true
                }
                .subscribe()
    }

    // Stops an active countdown so its callbacks do not update the views of a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
    }
}

/*
 * Sends a registration verification code to the phone number or email shown on screen, runs a
 * resend countdown once the server accepts it, and checks the code the user types before moving on
 * to password setup. onCreate reads the number and register type from the Intent and sends the
 * first code; the send button sends again, and the code field's completion callback starts the
 * check. The country code is loaded from UserUtils and replaced when CountryListActivity returns
 * one. All requests go through the shared Volley queue, and the countdown's Disposable is the
 * state released in onDestroy.
 */
package com.jalredex.soexpress.main.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.reflect.TypeToken
import com.jalredex.soexpress.Config
import com.jalredex.soexpress.R
import com.jalredex.soexpress.TheApplication
import com.jalredex.soexpress.entity.v2.ApiResponse
import com.jalredex.soexpress.main.auth.CountryListActivity
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.MyStringRequest
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils
import com.jalredex.soexpress.weight.VerfycodeEdittext.VerificationAction

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_send_verify_code.*

import java.util.HashMap
import java.util.concurrent.TimeUnit

class VerifyCodeActivity : AppCompatActivity(), View.OnClickListener,
    VerificationAction.OnVerificationCodeChangedListener {
    private var mDisposable: Disposable? = null
    private var registerType: Int = 0
    private lateinit var code: String
    /**
     * When the application queue is null, every `?.add` below is skipped, so no request is sent
     * and no listener runs.
     */
    private var myQueue: RequestQueue? = TheApplication.queue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_verify_code)
        tv_title.text = getString(R.string.register)
        val emailOrPhone = intent.getStringExtra("extra_email_or_phone")
        // A non-empty "extra_email_or_phone" wins; only when it is empty or absent is
        // EXTRA_REGISTER_NUMBER shown.
        var registerNumber =
            if (TextUtils.isEmpty(emailOrPhone)) intent.getStringExtra(EXTRA_REGISTER_NUMBER) else emailOrPhone
        tv_number.text = registerNumber
        this.code = UserUtils.getCountryCode()
        tv_areacode.text = "+${code}"
        // Defaults to 0, which matches neither type constant. Then nothing is sent here, and a tap
        // on send takes the email path in onClick.
        registerType = intent.getIntExtra(EXTRA_REGISTER_TYPE, 0)
        //edittext自动获取焦点
        et_verify_code.isFocusable = true
        et_verify_code.isFocusableInTouchMode = true
        et_verify_code.requestFocus()
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        iv_back.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        et_verify_code.setOnVerificationCodeChangedListener(this)
        tv_areacode.setOnClickListener(this)
        iv_arrow_down.setOnClickListener(this)
        // Only the two known types send a code automatically when the screen opens.
        if (registerType == EXTRA_REGISTER_TYPE_EMAIL) {
            sendEmailCode()
        } else if (registerType == EXTRA_REGISTER_TYPE_PHONE) {
            sendCode()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_send -> {
                // Every type other than phone, including the default 0, sends by email.
                if (registerType == EXTRA_REGISTER_TYPE_PHONE) {
                    sendCode()
                } else {
                    sendEmailCode()
                }
            }
            R.id.iv_arrow_down, R.id.tv_areacode -> {
                startActivityForResult(
                    Intent(this, CountryListActivity::class.java),
                    SELECT_COUNTRY
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_FIRST_USER counts as a pick, so a cancelled picker leaves the code
        // unchanged. Here the data and its "code" extra must be present, or the `!!` throws.
        if (requestCode == SELECT_COUNTRY && resultCode == Activity.RESULT_FIRST_USER) {
            code = data!!.getStringExtra("code")!!
            tv_areacode.text = "+${code}"
            // Storing the pick keeps UserUtils in step with `code`, because sendEmailCode and
            // verifyCode read the country code from UserUtils, not from the field.
            UserUtils.setCountryCode(code)
        }
    }

    private fun sendCode() {
        val params = HashMap<String, String>()
        params["countryCode"] = code
        if (registerType == EXTRA_REGISTER_TYPE_EMAIL) {
            params["msgType"] = "accelerator_email_regist_msg_code:"
            params["email"] = tv_number.text.toString().trim()
        } else {
            params["msgType"] = "accelerator_regist_msg_code:"
            params["phone"] = tv_number.text.toString().trim()
        }
        myQueue?.add(
            MyStringRequest(
                Request.Method.POST,
                Config.sendCode,
                params,
                Response.Listener {
                    // The plain-text reply is compared with two literal success words. Any other
                    // text is treated as the server's error message and shown as is.
                    if ("成功" == it || "SUCCESS" == it) {
                        countDown()
                    } else {
                        ToastUtils.showTopToast(window.decorView, this, it as String)
                    }
                },
                Response.ErrorListener {
                    // This listener expects the queue's error to be a MyError that carries a
                    // display message.
                    val errorMsg: String = (it as MyError?)!!.errorMsg
                    ToastUtils.showTopToast(window.decorView, this, errorMsg)
                },
                this@VerifyCodeActivity,
                true
            )
        )

    }

    private fun sendEmailCode() {
        val params = HashMap<String, String>()
        params["countryCode"] = UserUtils.getCountryCode()
        params["msgType"] = "english_regist_verification_code:"
        params["email"] = tv_number.text.toString().trim()
        myQueue?.add(
            GsonRequest(
                Request.Method.POST,
                Config.englishSendCode,
                object : TypeToken<ApiResponse<Any>>() {}.getType(),
                params,
                Response.Listener<ApiResponse<Any>> {
                    // Success is judged by the `code` field inside the JSON body, not by the HTTP
                    // status. A non-200 code shows the body's `msg`.
                    if (it.code == 200) {
                        countDown()
                    } else {
                        ToastUtils.showTopToast(window.decorView, this, it.msg)
                    }
                },
                Response.ErrorListener {
                    val errorMsg: String = (it as MyError?)!!.errorMsg
                    ToastUtils.showTopToast(window.decorView, this, errorMsg)
                },
                this@VerifyCodeActivity,
                true
            )
        )
    }

    private fun countDown() {
        // A send answered while a countdown runs (the first request still pending at a tap) starts
        // another one, so the one running is stopped first. The field holds only the latest one.
        mDisposable?.dispose()
        // intervalRange(1, 60, 0, 1s) emits 1 at once and then one value per second up to 60. The
        // label therefore reads 59 at the first tick and 0 at the 60th (after 59 s). Completion
        // then restores the label and enables the button again.
        mDisposable = Flowable.intervalRange(
            1, 60,
            0, 1, TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                btn_send.text = getString(R.string.resend_, 60 - it)
                btn_send.isEnabled = false
            }
            .doOnComplete {
                btn_send.text = getString(R.string.send)
                btn_send.isEnabled = true
            }
            .subscribe()
    }

    override fun onVerCodeChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {

    }

    override fun onInputCompleted(s: CharSequence?) {
        // The check starts by itself when the field reports the full code; there is no separate
        // confirm button.
        verifyCode(s.toString())
    }

    private fun verifyCode(code: String) {
        val params = HashMap<String, String>()
        params["countryCode"] = UserUtils.getCountryCode()
        // The register type decides the contact key and msgType. The number shown on screen is
        // sent back as that contact.
        if (registerType == EXTRA_REGISTER_TYPE_EMAIL) {
            params["email"] = tv_number.text.toString().trim()
            params["msgType"] = "english_regist_verification_code:"
        } else {
            params["phone"] = tv_number.text.toString().trim()
            params["msgType"] = "accelerator_regist_msg_code:"
        }
        params["verifyCode"] = code
        myQueue?.add(
            MyStringRequest(
                Request.Method.POST,
                Config.checkVerfyCode,
                params,
                Response.Listener<String> {
                    // Any reply that reaches this listener counts as a valid code, whatever its
                    // text. This activity is not finished, so Back returns to it.
                    var intent = Intent(this, SetPasswordActivity::class.java)
                    intent.putExtra(EXTRA_REGISTER_TYPE, registerType)
                    intent.putExtra("extra_email_or_phone", tv_number.text.toString())
                    startActivity(intent)
                },
                Response.ErrorListener {
                    val errorMsg: String = (it as MyError?)!!.errorMsg
                    ToastUtils.showTopToast(window.decorView, this, errorMsg)
                },
                this@VerifyCodeActivity,
                true
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a countdown still running is disposed. This stops its callbacks from touching views
        // after the activity is destroyed.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
    }

    companion object {
        val TAG = VerifyCodeActivity::class.java.simpleName
        /**
         * Request code that onActivityResult uses to tell the country picker's result apart.
         */
        const val SELECT_COUNTRY = 1001
        const val EXTRA_REGISTER_TYPE = "extra_register_type"
        const val EXTRA_REGISTER_NUMBER = "extra_register_number"
        /**
         * Phone and email type values are read from the EXTRA_REGISTER_TYPE extra. Any other
         * value, including the default 0, matches neither.
         */
        const val EXTRA_REGISTER_TYPE_PHONE = 200
        const val EXTRA_REGISTER_TYPE_EMAIL = 100
    }
}

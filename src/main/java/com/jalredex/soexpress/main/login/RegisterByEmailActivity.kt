/*
 * Drives the email step of sign-up: the user types an address, it is checked locally, then the
 * server is asked whether an account already uses it before the app moves on to code verification.
 * `initViews` must run first, because it sets the shared request queue and the `countryCode` that
 * every request sends. A text watcher enables the next button as soon as the field has text, and
 * clicking it runs `checkEmail`, then `checkExists`, whose response listener picks the next screen
 * or an error message. Other links switch to phone sign-up, open the legal pages, or close the
 * screen.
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
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.jalredex.soexpress.Config
import com.jalredex.soexpress.R
import com.jalredex.soexpress.TheApplication
import com.jalredex.soexpress.entity.v2.ApiResponse
import com.jalredex.soexpress.main.PrivacyActivity
import com.jalredex.soexpress.main.ProtocolActivity
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.RegexUtils
import com.jalredex.soexpress.utils.TextWatcherImpl
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils
import kotlinx.android.synthetic.main.activity_register_by_email.*
import java.lang.reflect.Type

class RegisterByEmailActivity : AppCompatActivity(), View.OnClickListener {
  /**
   * This is the app-wide queue, assigned in `initViews`; if it is null, the request is silently
   * not sent.
   */
  private var myQueue: RequestQueue? = null
  /**
   * "86" holds only until `initViews` replaces it with the stored value.
   */
  private var countryCode = "86"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_register_by_email)
    initViews()
  }

  private fun initViews() {
    myQueue = TheApplication.queue
    countryCode = UserUtils.getCountryCode()

    tv_title.text = getString(R.string.register)
    iv_back.setOnClickListener(this)
    tv_next.setOnClickListener(this)
    tv_phone_no.setOnClickListener(this)
    tv_privacy.setOnClickListener(this)
    tv_policy.setOnClickListener(this)
    tv_login.setOnClickListener(this)
    et_email.addTextChangedListener(object : TextWatcherImpl() {
      override fun afterTextChanged(s: Editable?) {
        // The button enables for any non-empty text, even spaces alone, since trimming and format
        // checks wait for `checkEmail`; hiding the alert clears a stale error once the user edits.
        tv_next.isEnabled = !TextUtils.isEmpty(s.toString())
        tv_alert.visibility = View.INVISIBLE
      }
    })

  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.tv_next -> checkEmail()
      R.id.tv_phone_no -> {
        val intent = Intent(this, RegisterByPhoneActivity::class.java)
        startActivity(intent)
        // Zero transition animations plus `finish` make the switch to phone sign-up look like an
        // in-place swap, and keep only one sign-up screen on the back stack.
        overridePendingTransition(0, 0)
        finish()
      }
      // The back arrow and the login link both just close this screen, returning to whichever
      // screen opened it.
      R.id.tv_login, R.id.iv_back -> finish()
      R.id.tv_privacy -> {
        val intent = Intent(this, PrivacyActivity::class.java)
        startActivity(intent)
      }
      R.id.tv_policy -> {
        val intent = Intent(this, ProtocolActivity::class.java)
        startActivity(intent)
      }
    }
  }

  private fun checkEmail() {
    val email = et_email.text.toString()
    // Validation uses the trimmed text, so spaces around an otherwise valid address don't reject
    // it, and the same trimmed value is sent below.
    if (RegexUtils.checkEmail(email.trim())) {
      checkExists()
    } else {
      tv_alert.text = getString(R.string.please_enter_the_correct_email)
      tv_alert.visibility = View.VISIBLE
    }
  }

  private fun checkExists() {

    val url = Config.checkUserByPhoneOrMail
    val type: Type = object : TypeToken<ApiResponse<Int>>() {}.type
    val params = HashMap<String, String>()
    params["countryCode"] = countryCode
    params["email"] = et_email.text.toString().trim()

    val request = GsonRequest(Request.Method.POST, url, type, params, Response.Listener<ApiResponse<Int>> { res ->
      if (res.code == 200) {
        // A `data` value of 0 means no account has this email, so the user goes on to enter a
        // code, with the email and the email sign-up type passed as extras.
        if ((res.data as Number).toInt() == 0) {
          val intent = Intent(this, VerifyCodeActivity::class.java)
          intent.putExtra("extra_email_or_phone", et_email.text.toString().trim())
          // sendCode passes the same type with the same extra keys.
          intent.putExtra("extra_register_type", VerifyCodeActivity.EXTRA_REGISTER_TYPE_EMAIL)
          startActivity(intent)
        } else if (res.msg == "账号已存在" || res.msg == "Have already registered") {
          tv_alert.text = getString(R.string.this_account_is_taken_try_another)
          tv_alert.visibility = View.VISIBLE
        }
      } else {
        // Any non-200 code shows the server's own message as a toast at the top.
        ToastUtils.showTopToast(window.decorView, this, res.msg)
      }


    }, Response.ErrorListener { error: VolleyError? ->
      val myError = error as MyError
      // Transport or parse failures show the `errorMsg` carried by `MyError`.
      ToastUtils.showTopToast(window.decorView, this, myError.errorMsg)
    }, this, true)

    // Volley runs the request off the main thread and delivers the listeners back on it, so the
    // views above can be touched safely there.
    myQueue?.add(request)
  }

  private fun sendCode() {
    val url = Config.englishSendCode
    val type: Type = object : TypeToken<ApiResponse<Any>>() {}.getType()
    val params = HashMap<String, String>()
    params["countryCode"] = countryCode
    params["msgType"] = "accelerator_email_regist_msg_code:"
    params["email"] = et_email.text.toString().trim()

    val request = GsonRequest(Request.Method.POST, url, type, params, Response.Listener<ApiResponse<Any>> { res ->
      ToastUtils.showTopToast(window.decorView, this, R.string.code_has_been_sent)
      val intent = Intent(this, VerifyCodeActivity::class.java)
      intent.putExtra("extra_email_or_phone", et_email.text.toString().trim())
      intent.putExtra("extra_register_type", VerifyCodeActivity.EXTRA_REGISTER_TYPE_EMAIL)
      startActivity(intent)
    }, Response.ErrorListener { error: VolleyError? ->
      val myError = error as MyError
      ToastUtils.showTopToast(window.decorView, this, myError.errorMsg)
    }, this, true)

    myQueue?.add(request)
  }

}

/*
 * Runs sign-up by phone number: the user picks an area code, types a number and taps next. Next
 * checks the number on the device, then asks the server whether it is already registered. The area
 * code is kept in code: onCreate loads it from UserUtils, and a choice returned by
 * CountryListActivity replaces it and saves it back. checkPhoneNo must pass before checkExists
 * sends its POST. A zero result opens VerifyCodeActivity with the trimmed number, and the known
 * "taken" messages show tv_alert instead.
 */
package com.jalredex.soexpress.main.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.reflect.TypeToken
import com.jalredex.soexpress.Config
import com.jalredex.soexpress.R
import com.jalredex.soexpress.TheApplication
import com.jalredex.soexpress.entity.v2.ApiResponse
import com.jalredex.soexpress.main.PrivacyActivity
import com.jalredex.soexpress.main.ProtocolActivity
import com.jalredex.soexpress.main.auth.CountryListActivity
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.MyStringRequest
import com.jalredex.soexpress.utils.RegexUtils
import com.jalredex.soexpress.utils.TextWatcherImpl
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils
import kotlinx.android.synthetic.main.activity_register_by_phone.*
import java.util.HashMap

class RegisterByPhoneActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The queue is nullable, so each add goes through ?. and a request is skipped without any
     * message when the queue is null.
     */
    private val myQueue = TheApplication.queue
    /**
     * Holds the dial code without the plus sign, and it is the value sent as countryCode. The "86"
     * default lasts only until onCreate reads the saved code.
     */
    private var code = "86"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_by_phone)

        tv_title.text = getString(R.string.register)

        iv_back.setOnClickListener(this)
        tv_email.setOnClickListener(this)
        tv_privacy.setOnClickListener(this)
        tv_policy.setOnClickListener(this)
        tv_areacode.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_login.setOnClickListener(this)

        code = UserUtils.getCountryCode()
        tv_areacode.text = "+${code}"

        // 添加监听EditText输入框内容变化
        et_phone.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only while the trimmed input is not empty. For example, "   "
                // leaves it disabled. Format checks wait until next is tapped.
                tv_next.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                // Any edit hides an alert left from an earlier check, so it does not stay on
                // screen for a number the user has changed.
                tv_alert.visibility = View.INVISIBLE
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_areacode -> {
                // The result comes back in onActivityResult under SELECT_COUNTRY.
                startActivityForResult(Intent(this, CountryListActivity::class.java), SELECT_COUNTRY)
            }
            R.id.tv_email -> {
                startActivity(Intent(this, RegisterByEmailActivity::class.java))
                // Passing 0, 0 removes the transition animation, so switching to email sign-up
                // looks like a change inside one screen.
                overridePendingTransition(0, 0)
                // Finishing here keeps the phone and email sign-up screens from piling up on the
                // back stack.
                finish()
            }
            R.id.tv_next -> {
                // The server is only contacted after the local format check passes.
                if (checkPhoneNo()) {
                    checkExists()
                }
            }
            R.id.tv_login -> finish()
            R.id.tv_policy -> {
                startActivity(Intent(this, ProtocolActivity::class.java))
            }
            R.id.tv_privacy -> {
                startActivity(Intent(this, PrivacyActivity::class.java))
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_SELECTED for this request code is accepted. The choice is saved so that
        // onCreate restores it next time.
        if (requestCode == SELECT_COUNTRY && resultCode == CountryListActivity.RESULT_SELECTED) {
            code = data?.getStringExtra("code").toString()
            tv_areacode.text = "+${code}"
            UserUtils.setCountryCode(code)
        }
    }

    private fun checkPhoneNo(): Boolean {
        val phone = et_phone.text.toString().trim()
        // The check depends on the label text, not on code, so the mainland rule applies only
        // while the label reads exactly "+86".
        if ("+86" == tv_areacode.text) {
            // 国内手机号码，检查是否符合规范
            if (!RegexUtils.isMobileExact(phone)) {
                window.apply { ToastUtils.showTopToast(decorView, this@RegisterByPhoneActivity, R.string.please_enter_the_correct_phone_number) }
                return false
            }
        } else {
            // 国外手机号码，校验长度
            if (et_phone.text.toString().trim().length < 6 || et_phone.text.toString().trim().length > 16) {
                window.apply { ToastUtils.showTopToast(decorView, this@RegisterByPhoneActivity, R.string.please_enter_the_correct_phone_number) }
                return false
            }
        }
        return true
    }

    /**
     * Sends countryCode and the trimmed phone number. The server's Int data decides the next step:
     * 0 means the number is free.
     */
    private fun checkExists() {
        val map = HashMap<String, String>()
        map["countryCode"] = code
        map["phone"] = et_phone.text.toString().trim()
        myQueue?.add(
            GsonRequest<ApiResponse<Int>>(Request.Method.POST,
                Config.checkUserByPhoneOrMail,
                 object : TypeToken<ApiResponse<Int>>() {}.type, map,
                Response.Listener {
                    if (it.code == 200) {
                        // Moving on to VerifyCodeActivity passes the trimmed number and the phone
                        // register type, so that screen knows which channel it handles.
                        if (it.data.toInt() == 0) {
                            // 跳转到验证码页面
                            startActivity(Intent(this@RegisterByPhoneActivity, VerifyCodeActivity::class.java).apply {
                                putExtra("extra_email_or_phone", et_phone.text.toString().trim())
                                putExtra("extra_register_type", VerifyCodeActivity.EXTRA_REGISTER_TYPE_PHONE)
                            })
                        } else {
                            // Only these two exact server messages show the "taken" alert. Any
                            // other non-zero result leaves the screen unchanged.
                            if ("账号已存在" == it.msg || "Have already registered" == it.msg) {
                                tv_alert.text = getString(R.string.this_account_is_taken_try_another)
                                tv_alert.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // A code other than 200 shows the server's own message as a toast at the
                        // top of the screen.
                        window.apply { ToastUtils.showTopToast(decorView, this@RegisterByPhoneActivity, it.msg) }
                    }
                },
                Response.ErrorListener {
                    // The error is cast to MyError to read its errorMsg text.
                    window.apply { ToastUtils.showTopToast(decorView, this@RegisterByPhoneActivity, (it as MyError).errorMsg) }
                },
                this,true)
        )
    }

    /**
     * Asks the server to text a code for this number and msgType. On success it shows a toast and
     * opens VerifyCodeActivity with the same extras that checkExists uses.
     */
    private fun sendCode() {
        val map = HashMap<String, String>()
        map["countryCode"] = code
        map["msgType"] = "accelerator_regist_msg_code:"
        map["phone"] = et_phone.text.toString().trim()
        myQueue?.add(MyStringRequest(Request.Method.POST,
            Config.sendCode,
            map, {
                window.apply { ToastUtils.showTopToast(decorView, this@RegisterByPhoneActivity, R.string.code_has_been_sent) }
                // 跳转到验证码页面
                startActivity(Intent(this@RegisterByPhoneActivity, VerifyCodeActivity::class.java).apply {
                    putExtra("extra_email_or_phone", et_phone.text.toString().trim())
                    putExtra("extra_register_type", VerifyCodeActivity.EXTRA_REGISTER_TYPE_PHONE)
                })
            },
            Response.ErrorListener {
                // On failure, the alert is shown only when the error text is exactly "Have already
                // registered".
                if ("Have already registered" == (it as MyError).errorMsg) {
                    tv_alert.text = getString(R.string.this_account_is_taken_try_another)
                    tv_alert.visibility = View.VISIBLE
                }
            },
            this, true)
        )
    }

    companion object {
        /**
         * This request code ties the CountryListActivity launch to the check in onActivityResult.
         */
        const val SELECT_COUNTRY = 1001
    }
}

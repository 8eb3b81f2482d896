/*
 * This activity takes a phone number or email, asks the server whether an account exists for it,
 * and then either opens the password screen or shows an alert. On creation it fetches the user's
 * country code; for "86" it also fetches a setting that records whether that region is open. If
 * Next is tapped before the country code has arrived, the check fetches the code first and runs
 * itself again once the code lands. Tapping the logo ten times within three seconds of the first
 * tap steps the stored environment type to the next one.
 */
package com.jalredex.soexpress.main.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalredex.soexpress.Config
import com.jalredex.soexpress.R
import com.jalredex.soexpress.TheApplication
import com.jalredex.soexpress.entity.SettingEntity
import com.jalredex.soexpress.entity.v2.ApiResponse
import com.jalredex.soexpress.main.PrivacyActivity
import com.jalredex.soexpress.main.ProtocolActivity
import com.jalredex.soexpress.utils.GsonRequest
import com.jalredex.soexpress.utils.MyError
import com.jalredex.soexpress.utils.MyStringRequest
import com.jalredex.soexpress.utils.RegexUtils
import com.jalredex.soexpress.utils.TextWatcherImpl
import com.jalredex.soexpress.utils.ToastUtils
import com.jalredex.soexpress.utils.UserUtils
import java.lang.reflect.Type

class LoginCheckActivity : AppCompatActivity(),View.OnClickListener {

    private var myQueue: RequestQueue? = null
    /**
     * Set only by a successful getCountryCode response. checkUserByPhoneOrEmail tests
     * isInitialized before reading it, so it is never read unset.
     */
    private lateinit var countryCode : String

    /*change env*/
    private var logoTaps = 0
    /**
     * logoTaps counts taps in the current window and firstTapTime holds that window's start in
     * milliseconds. Both go back to 0 when the window expires or after the tenth tap.
     */
    private var firstTapTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_check)
        myQueue = TheApplication.queue
        // Marks the login screen as showing, so a refused session does not open it again
        TheApplication.setIsLoginActivity(true)

        findViewById<ImageView>(R.id.iv_back).let {
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.tv_privacy).let {
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.tv_policy).let {
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.tv_create_account).let {
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.tv_next).let {
            it.setOnClickListener(this)
        }
        findViewById<ImageView>(R.id.iv_logo).let {
            it.setOnClickListener(this)
        }

        findViewById<EditText>(R.id.et_phone_or_email).addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                // Next stays disabled for blank or whitespace-only input such as "   ". Any edit
                // also hides the not-found alert left by an earlier check.
                findViewById<TextView>(R.id.tv_next).isEnabled = !TextUtils.isEmpty(s.toString().trim())
                findViewById<TextView>(R.id.tv_alert).visibility = View.INVISIBLE
            }
        })

        // Passing false only stores the country code and does not start an account check.
        getCountryCode(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set in onCreate.
        TheApplication.setIsLoginActivity(false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_create_account -> startActivity(Intent(this, RegisterByPhoneActivity::class.java))
            R.id.tv_next -> checkUserByPhoneOrEmail()
            R.id.tv_privacy -> startActivity(Intent(this, PrivacyActivity::class.java))
            R.id.tv_policy -> startActivity(Intent(this, ProtocolActivity::class.java))
            R.id.iv_back -> finish()
            R.id.iv_logo -> changeEnv()
        }
    }

    /**
     * 获取用户所在国家,大陆(86)还要查询是否开通
     * 获取成功后,若是续接登录操作则确认登录信息
     * continueLogin: 是否续接登录操作
     */
    private fun getCountryCode(continueLogin: Boolean) {
        val map = HashMap<String, String>()
        // The response body is used directly as the country code, and the `!!` throws if it is
        // null.
        val stringRequest = MyStringRequest(Request.Method.POST, Config.getIp, map,
                { response ->
                    countryCode = response!!
                    UserUtils.setCountryCode(response)
                    // Only "86" needs the second request. Every other code records not-from-China
                    // here at once.
                    if ("86" == response){
                        getIsFromChina()
                    }else{
                        UserUtils.setIsFromChina(false)
                    }

                    // This is true only when the call comes from checkUserByPhoneOrEmail. Because
                    // countryCode is now set, the re-entered check passes its guard. If the
                    // request fails, the check is not resumed and only the toast appears.
                    if (continueLogin){
                        checkUserByPhoneOrEmail()
                    }
                },
                { error ->
                    error as MyError
                    // The error listener treats the error as MyError and shows its message at the
                    // top of the window.
                    ToastUtils.showTopToast(window.decorView, this, error.errorMsg)
                }, this, true)

        myQueue?.add(stringRequest)
    }


    /**
     * 判断大陆用户是否开通账户
     */
    private fun getIsFromChina() {
        val map = HashMap<String, String>()
        // The setting key "is_china_open" is appended to the settings path.
        val stringRequest = MyStringRequest(Request.Method.GET, Config.getApiSysSetting+"is_china_open", map,
                { response ->
                    val type: Type = object : TypeToken<SettingEntity?>() {}.type
                    // The response is parsed as a SettingEntity, and its cvalue decides the flag
                    // below.
                    val entity: SettingEntity = Gson().fromJson(response, type)

                    //1 开通
                    if ("1" == entity.cvalue){
                        UserUtils.setIsFromChina(true)
                    }else{
                        UserUtils.setIsFromChina(false)
                    }
                },
                { error ->
                    error as MyError
                    ToastUtils.showTopToast(window.decorView, this, error.errorMsg)
                }, this, true)

        myQueue?.add(stringRequest)
    }


    private fun checkUserByPhoneOrEmail() {
        // When the country code is still missing, the code is fetched with continueLogin set to
        // true, and this method returns. It runs again from the success callback.
        if (!::countryCode.isInitialized){
                getCountryCode(true)
            return
        }
        // A LinkedHashMap keeps countryCode first, followed by exactly one of phone or email.
        val map = LinkedHashMap<String, String>()
        map["countryCode"] = countryCode
        // Digits-only input is treated as a phone number, and its length must be between 6 and 16
        // inclusive. For example, "12345" is rejected and "123456" is accepted. Any other input
        // must pass the email check instead.
        if(RegexUtils.isOnlyNumber(findViewById<EditText>(R.id.et_phone_or_email).text.toString().trim())){
            if (findViewById<EditText>(R.id.et_phone_or_email).text.toString().trim().length < 6 || findViewById<EditText>(R.id.et_phone_or_email).text.toString().trim().length > 16){
                ToastUtils.showTopToast(window.decorView, this, R.string.please_enter_the_correct_account_number)
                return
            }

            map["phone"] = findViewById<EditText>(R.id.et_phone_or_email).text.toString().trim()
        }else{
            if (!RegexUtils.checkEmail(findViewById<EditText>(R.id.et_phone_or_email).text.toString().trim())){
                ToastUtils.showTopToast(window.decorView, this, R.string.please_enter_the_correct_account_number)
                return
            }
            map["email"] = findViewById<EditText>(R.id.et_phone_or_email).text.toString().trim()
        }

        val type = object : TypeToken<ApiResponse<Int>?>() {}.type
        val httpRequest = GsonRequest<ApiResponse<Int>>(Request.Method.POST, Config.checkUserByPhoneOrMail, type,
                map,
                Response.Listener { response ->
                    if (response?.data == 0) {
                        findViewById<TextView>(R.id.tv_alert).visibility = View.VISIBLE
                    } else {
                        var loginType = InputPasswordActivity.LOGIN_TYPE_PHONE
                        // The login type comes from whether the raw text contains "@", not from
                        // which map key was filled.
                        if (findViewById<EditText>(R.id.et_phone_or_email).text.contains("@")) {
                            loginType = InputPasswordActivity.LOGIN_TYPE_EMAIL
                        }
                        val intent = Intent(this, InputPasswordActivity::class.java)
                        // The password screen receives the trimmed input and the login type under
                        // these two extra keys.
                        intent.putExtra("extra_email_or_phone", findViewById<EditText>(R.id.et_phone_or_email).text.toString().trim())
                        intent.putExtra("extra_login_type", loginType)
                        startActivity(intent)
                    }
                },
                Response.ErrorListener {
                    // Any request error shows the same alert as a missing account.
                    findViewById<TextView>(R.id.tv_alert).visibility = View.VISIBLE
                },
                this, true)

        myQueue?.add(httpRequest)
    }



    /**
     * 切换测试/生产环境
     */
    private fun changeEnv(){
        // The first tap starts the three-second window.
        if (logoTaps == 0) {
            firstTapTime = System.currentTimeMillis()
            logoTaps++
        } else {
            val current = System.currentTimeMillis()
            // A tap more than 3000 ms after the first one resets both counters and is not counted,
            // so the next tap opens a new window.
            if (current - firstTapTime < 3000) {
                logoTaps++
            } else {
                logoTaps = 0
                firstTapTime = 0
            }
        }

        // The tenth tap inside the window switches the environment. For example, ten taps spread
        // across 0–2900 ms switch it. The cycle runs 0→1→2→0. Any other stored value is left as it
        // is, but the counters still reset.
        if (logoTaps == 10) {
            when(UserUtils.getEnvType()){
                0->{
                    Toast.makeText(this,"已切换到测试,重启APP生效",Toast.LENGTH_SHORT).show()
                    UserUtils.setEnvType(1)
                }
                1->{
                    Toast.makeText(this,"已切换到香港测试,重启APP生效",Toast.LENGTH_SHORT).show()
                    UserUtils.setEnvType(2)
                }
                2->{
                    Toast.makeText(this,"已切换到生产环境,重启APP生效",Toast.LENGTH_SHORT).show()
                    UserUtils.setEnvType(0)
                }
            }

            logoTaps = 0
            firstTapTime = 0
        }
    }
}

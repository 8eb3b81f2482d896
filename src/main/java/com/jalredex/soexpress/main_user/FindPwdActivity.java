/*
 * Password-recovery screen: the user enters a phone number, requests a verification code, then
 * submits that code with a new password. A country code starting at "971" is shown with a "+"
 * prefix; it may be replaced by the getIP response at startup or by a pick from
 * CountryListActivity, and both sendVerfyCode and change send it as countryCode. All requests go
 * through the shared Volley queue taken from TheApplication. A successful code request starts a
 * 60-second countdown that keeps the code button disabled, and onDestroy disposes that timer; a
 * successful reset shows the server's reply and closes the screen two seconds later.
 */
package com.jalredex.soexpress.main_user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.main.auth.CountryListActivity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FindPwdActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView Backiv;

    @BindView(R.id.tv_title)
    TextView Titletv;

    @BindView(R.id.et_phone)
    EditText Phoneet;

    @BindView(R.id.et_verfycode)
    EditText Verfycodeet;

    @BindView(R.id.btn_verfy)
    Button Verfybtn;

    @BindView(R.id.btn_save)
    Button Savebtn;

    @BindView(R.id.et_pwd)
    EditText Pwdet;

    /**
     * Request code for the country picker; onActivityResult accepts a result only when this value
     * matches.
     */
    public int SELECTCOUNTRY = 1001;
    /**
     * Country code without the "+"; overwritten by a non-empty getIP reply or by the picker, and
     * read by both request methods.
     */
    private String code = "971";
    /**
     * Subscription of the running countdown; stays null until the first countDown call, which is
     * why onDestroy checks it.
     */
    private Disposable mdDisposable;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;

    /**
     * Shared request queue, assigned in onCreate before any request method can run.
     */
    private RequestQueue myQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_pwd);
        // Binding has to follow setContentView so the annotated fields exist before the lines
        // below use Titletv and tvAreaCode.
        ButterKnife.bind(this);
        Titletv.setText(R.string.recover_password);

        tvAreaCode.setText("+" + code);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        // Fires at startup; until its reply arrives the label shows the default +971.
        getIP();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.btn_verfy, R.id.btn_save,R.id.tv_area_code})
    public void onViewClicked(View view) {
        // Back icon and title both just close the screen; the area code opens the picker and its
        // answer arrives in onActivityResult.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                finish();
                break;
            case R.id.tv_area_code:
                startActivityForResult(new Intent(this, CountryListActivity.class), SELECTCOUNTRY);
                break;
            case R.id.btn_verfy:
                sendVerfyCode();
                break;
            case R.id.btn_save:
                change();
                break;
        }
    }

    /**
     * Normalizes the phone by trimming and dropping a single leading zero, then requires 6 to 16
     * characters; e.g. "0501234567" becomes "501234567" (9 characters) and is sent, while "00123"
     * becomes "0123" and is rejected as too short.
     */
    public void sendVerfyCode(){
        String phone = Phoneet.getText().toString().trim();
        if (phone.startsWith("0")) {
            phone = phone.substring(1, phone.length());
        }
        if(phone.length() < 6 || phone.length() > 16){
            Toast.makeText(FindPwdActivity.this, R.string.malformed_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("countryCode", code);
        params.put("phone", phone);

        // On success the raw response is logged and the resend countdown starts; on failure the
        // error is cast to MyError and its message is toasted, so the button stays enabled for
        // another try.
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Config.sendFindPwdCodeUrl, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", (String) response);
                countDown();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = ((MyError) error);
                String msg = myError.getErrorMsg();
                Toast.makeText(TheApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }, FindPwdActivity.this, true);
        myQueue.add(myStringRequest);
    }

    /**
     * Applies the same phone normalization as sendVerfyCode, then checks code and password before
     * posting the reset request.
     */
    public void change(){
        String phone = Phoneet.getText().toString().trim();
        if (phone.startsWith("0")) {
            phone = phone.substring(1, phone.length());
        }
        if(phone.length() < 6 || phone.length() > 16){
            Toast.makeText(FindPwdActivity.this, R.string.malformed_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // This local code is the typed verification code and shadows the country-code field, which
        // is why the country code below is read as this.code.
        String code = Verfycodeet.getText().toString().trim();
        String pwd = Pwdet.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(FindPwdActivity.this, R.string.input_code, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(FindPwdActivity.this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a lower bound of 6 characters is checked here; any longer password passes.
        if(pwd.length() <6){
            Toast.makeText(FindPwdActivity.this, R.string.please_set_password_more_6_20_characters, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("countryCode", this.code);
        params.put("password", pwd);
        params.put("phone", phone);
        // The screen has a single password field, so the same value is sent as both password and
        // repeatPassword.
        params.put("repeatPassword", pwd);
        params.put("verifyCode", code);

        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Config.findPwdUrl, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                String msg = (String) response;
                Toast.makeText(TheApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();

                // The screen closes 2000 ms after the success reply, leaving the toast with the
                // server's message visible meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = ((MyError) error);
                String msg = myError.getErrorMsg();
                Toast.makeText(TheApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }, FindPwdActivity.this, true);
        myQueue.add(myStringRequest);
    }
    /**
     * Posts with no parameters; a non-empty string reply becomes the country code and refreshes
     * the label, an empty reply leaves the current code in place.
     */
    public void getIP(){
        HashMap<String, String> params = new HashMap<String, String>();
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Config.getIp, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                String countryCode = (String) response;
                if (!TextUtils.isEmpty(countryCode)){
                    code = countryCode;
                    tvAreaCode.setText("+" + code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = ((MyError) error);
                String msg = myError.getErrorMsg();
                Toast.makeText(TheApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }, FindPwdActivity.this, true);
        myQueue.add(myStringRequest);
    }
    /**
     * Disables the code button and starts a once-per-second timer that relabels it and re-enables
     * it when the timer completes.
     */
    private void countDown() {
        Verfybtn.setEnabled(false);
        // intervalRange(0, 61, 0, 1s) emits 0 through 60 immediately and then every second, so the
        // label counts 60 down to 0 over about 60 seconds; observeOn moves each tick to the main
        // thread because the timer emits off it and views may only be touched there.
        mdDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Verfybtn.setText("重新获取" + "(" + (60 - aLong) + ")");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        Verfybtn.setEnabled(true);
                        Verfybtn.setText(R.string.get_authentication_code);
                    }
                })
                .subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown may never have run, so the subscription can still be null; disposing stops
        // later ticks from touching this destroyed activity's button.
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's RESULT_SELECTED is taken. Its "code" extra replaces the country code.
        if (requestCode == SELECTCOUNTRY && resultCode == CountryListActivity.RESULT_SELECTED ){
            code = data.getStringExtra("code");
            // Refreshes the label so the shown code matches what the next request sends.
            tvAreaCode.setText("+" + code);
        }
    }
}

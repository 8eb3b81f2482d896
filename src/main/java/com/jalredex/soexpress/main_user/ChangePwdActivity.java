/*
 * Lets the signed-in user choose a first password or replace the current one. The choice follows
 * the stored UserUtils.getHasPwd() flag, which is read afresh on each resume and on each Save tap.
 * onResume shapes the form: with no password, the old-password row is hidden and only the new
 * password is asked for. Save checks the fields locally, POSTs them to changePwdUrl and reads the
 * reply as a string. After success, a one-second delay follows: a first password marks the flag
 * and closes the screen, while a changed password signs the user out and restarts at the login
 * check screen.
 */
package com.jalredex.soexpress.main_user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a password when the user has none (getHasPwd() != 1), otherwise changes it.
 */
public class ChangePwdActivity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView Backiv;
    @BindView(R.id.tv_title)
    TextView Titletv;
    /**
     * Despite their view ids, OldPwdet holds the current password and NewPwdet the new one; the
     * eye button toggles only NewPwdet.
     */
    @BindView(R.id.et_phone)
    EditText OldPwdet;
    @BindView(R.id.et_verfycode)
    EditText NewPwdet;
    @BindView(R.id.btn_save)
    Button Savebtn;
    @BindView(R.id.iv_eye)
    ImageView Eyeiv;

    /**
     * Shared request queue from TheApplication, set in onCreate.
     */
    private RequestQueue myQueue;
    @BindView(R.id.tv_changPwd)
    TextView tvChangPwd;
    @BindView(R.id.tv_view)
    TextView tvOldPwd;
    @BindView(R.id.ll_layout)
    LinearLayout llOldPwd;
    @BindView(R.id.eye)
    RelativeLayout eye;
    /**
     * false means the new password is masked; each eye tap flips it.
     */
    boolean eyeOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        Titletv.setText(R.string.change_password);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a password on record only the label changes; otherwise the old-password field and
        // its label are hidden and the hint asks for the new password.
        if (UserUtils.getHasPwd() == 1) {
            tvChangPwd.setText(R.string.new_password);
        } else {
            tvChangPwd.setText(R.string.set_password);
            NewPwdet.setHint(R.string.please_enter_new_password);
            llOldPwd.setVisibility(View.GONE);
            tvOldPwd.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_save, R.id.eye, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_save:
                // The flag is checked again at tap time, so it decides between the two requests
                // even if it changed since onResume.
                if (UserUtils.getHasPwd() == 1) {
                    changePwd();
                } else {
                    setPwd();
                }
                break;
            case R.id.eye:
                if (eyeOpen) {
                    eyeOpen = false;
                    Eyeiv.setBackgroundResource(R.mipmap.eclose);
                    // The variation only takes effect combined with TYPE_CLASS_TEXT; the masked
                    // and visible states differ only in variation, and the icon is swapped to
                    // match.
                    NewPwdet.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeOpen = true;
                    Eyeiv.setBackgroundResource(R.mipmap.eopen);
                    NewPwdet.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                break;
        }
    }

    /**
     * 设置登录密码
     */
    private void setPwd() {
        // The input is trimmed before the checks and before sending, so surrounding spaces never
        // count: "  abc12 " becomes "abc12", five characters, and the length check rejects it.
        String newPwd = NewPwdet.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showTopToast(getWindow().getDecorView(), this,
                    R.string.password_can_not_be_empty);
            return;
        }

        if (newPwd.length() < 6) {
            ToastUtils.showTopToast(getWindow().getDecorView(),
                    this, R.string.please_set_password_more_6_20_characters);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Only the new password is sent, since there is no old one to confirm.
        map.put("newPassword", newPwd);
        myQueue.add(new MyStringRequest(Request.Method.POST, Config.changePwdUrl, map,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        // The listener's Object reply is read as the String body.
                        String response = (String) o;
                        // Any reply other than "成功" or "SUCCESS" (any case) is shown as a message,
                        // and the flow stops there: no password was set.
                        if (!"成功".equals(response) && !"SUCCESS".equalsIgnoreCase(response)) {
                            ToastUtils.showTopToast(getWindow().getDecorView(),
                                    ChangePwdActivity.this, response);
                            return;
                        }
                        // Updating the flag means the next visit shows the change form.
                        UserUtils.setHasPwd();
                        // Created on the UI thread, so the delayed finish runs there, 1000 ms
                        // later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is read as MyError and its message is shown as a toast; the screen
                // stays open.
                MyError myError = (MyError) error;
                String errorMsg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), ChangePwdActivity.this, errorMsg);
            }
        }, this, true));
    }

    /**
     * 修改登录密码
     */

    public void changePwd() {
        // Checks run in the order old empty, old short, new empty, new short, and only the first
        // that fails is shown; both passwords need at least six characters after trimming.
        String oldPwd = OldPwdet.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showTopToast(getWindow().getDecorView(),
                    this, R.string.original_password_can_not_be_empty);
            return;
        }
        if (oldPwd.length() < 6) {
            ToastUtils.showTopToast(getWindow().getDecorView(),
                    this, R.string.original_password_more_than_6);
            return;
        }
        String newPwd = NewPwdet.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showTopToast(getWindow().getDecorView(),
                    this, R.string.new_password_can_not_be_empty);
            return;
        }
        if (newPwd.length() < 6) {
            ToastUtils.showTopToast(getWindow().getDecorView(),
                    this, R.string.new_password_more_than_6);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("newPassword", newPwd);
        // Both passwords go to the same URL as setPwd; in the request shown, originPassword is the
        // only added field.
        map.put("originPassword", oldPwd);
        myQueue.add(new MyStringRequest(Request.Method.POST, Config.changePwdUrl, map,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        // As in setPwd, a non-success reply is shown and stops the flow; no logout.
                        if (!"成功".equals(response) && !"SUCCESS".equalsIgnoreCase(response)) {
                            ToastUtils.showTopToast(getWindow().getDecorView(),
                                    ChangePwdActivity.this, response);
                            return;
                        }
                        // After one second the stored session is cleared through UserUtils.exit
                        // and the login check screen opens.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserUtils.exit();
                                Intent intent = new Intent(ChangePwdActivity.this, LoginCheckActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task, so
                                // the login check screen becomes the only one and Back cannot
                                // return to the signed-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 1000);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as setPwd: the message is shown and the user stays signed
                // in.
                MyError myError = (MyError) error;
                String errorMsg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), ChangePwdActivity.this, errorMsg);
            }
        }, this, true));
    }
}

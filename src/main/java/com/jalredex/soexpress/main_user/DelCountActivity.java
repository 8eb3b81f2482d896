/*
 * Deletes the signed-in account after a confirmation dialog and then logs the user out. Tapping
 * delete builds a CustomDialog; confirming posts to Config.delAccount, and on success the code
 * posts event 13 on EventBus, clears the user through UserUtils.exit and restarts at
 * LoginCheckActivity in a fresh task. A failure only shows the server's message and leaves the
 * user on this screen.
 */
package com.jalredex.soexpress.main_user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.CustomDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Delete account: after a confirmation the server deletes the account, then the app logs out.
 */
public class DelCountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private Button btnDel;

    private RequestQueue myQueue;
    /**
     * A field so the dialog's own button listeners can dismiss it; each tap on delete replaces it
     * with a new dialog.
     */
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_count);
        myQueue = TheApplication.getInstance().queue;
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        btnDel = findViewById(R.id.btn_del);
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        tvTitle.setText(R.string.delete_account);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_del:
                // The first listener only dismisses; the second dismisses and then calls
                // delAccount, so the request is sent only after confirmation.
                customDialog = new CustomDialog(this, getString(R.string.delete_account_confirm), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        delAccount();
                    }
                }, getString(R.string.cancel), getString(R.string.delete_account));
                customDialog.show();
                break;
        }
    }

    private void delAccount() {
        // The body map is empty; nothing from this screen is added to the request.
        myQueue.add(new MyStringRequest(Request.Method.POST, Config.delAccount, new HashMap<String, String>(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Same as a logout: the home tab disconnects the VPN on event 13.
                EventBus.getDefault().post(new MessageEvent(13));
                // Local user state is cleared only inside the success listener, after the server
                // has accepted the deletion.
                UserUtils.exit();
                Intent intent = new Intent(DelCountActivity.this, LoginCheckActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the
                // login screen cannot return to pages of the deleted account.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message comes from MyError; nothing is cleared and the screen stays open.
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), DelCountActivity.this, errorMsg);
            }
        }, this, true));
    }
}

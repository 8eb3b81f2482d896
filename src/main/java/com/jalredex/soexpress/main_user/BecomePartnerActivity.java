/*
 * Loads one contact value from the server's settings endpoint, shows it, and lets the user copy it
 * or open a chat with it through a deep link. onCreate wires the views and starts getContact; the
 * response body is parsed with Gson into SystemConfigEntity and its cvalue is stored in contact.
 * Both buttons return early while contact is empty, so they do nothing before the load succeeds or
 * after it fails.
 */
package com.jalredex.soexpress.main_user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.entity.SystemConfigEntity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;

import java.util.HashMap;

/**
 * Customer service: shows the QQ contact from the "contact_qq" setting, copies it, or opens a QQ
 * chat with it.
 */
public class BecomePartnerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvContact;
    private Button btnCopy;
    private Button btnChat;

    private RequestQueue myQueue;
    /**
     * Empty until the settings response is parsed; copy and chat both check it before acting.
     */
    private String contact = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_partner);
        myQueue = TheApplication.getInstance().queue;
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvContact = findViewById(R.id.tv_contact);
        btnCopy = findViewById(R.id.btn_copy);
        btnChat = findViewById(R.id.btn_chat);
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        tvTitle.setText(R.string.customer_service);

        getContact();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_copy:
                if (TextUtils.isEmpty(contact)) {
                    return;
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the raw contact value is copied, with no label text around it.
                cm.setPrimaryClip(ClipData.newPlainText("contact", contact));
                ToastUtils.showTopToast(getWindow().getDecorView(), this, R.string.contact_copied);
                break;
            case R.id.btn_chat:
                if (TextUtils.isEmpty(contact)) {
                    return;
                }
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // scheme; the catch turns that, or any other exception here, into a toast instead
                // of a crash.
                try {
                    // The contact is concatenated unescaped into the query as the uin parameter.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + contact + "&version=1")));
                } catch (Exception e) {
                    ToastUtils.showTopToast(getWindow().getDecorView(), this, R.string.you_have_not_installed_qq_terminal);
                }
                break;
        }
    }

    private void getContact() {
        // The setting key is appended directly to Config.getSetting, so the key is part of the
        // request path or query.
        String url = Config.getSetting + "contact_qq";
        myQueue.add(new MyStringRequest(Request.Method.GET, url, new HashMap<String, String>(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Any parse failure is only logged; contact keeps its previous value, empty on
                // first load, so both buttons stay inactive.
                try {
                    SystemConfigEntity configEntity = new Gson().fromJson((String) response, SystemConfigEntity.class);
                    contact = configEntity.getCvalue();
                    tvContact.setText(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message comes from MyError; contact is left as it was.
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), BecomePartnerActivity.this, errorMsg);
            }
        }, this, true));
    }
}

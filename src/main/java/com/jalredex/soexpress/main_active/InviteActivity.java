/*
 * Fetches the user's invite link from the server and shows it as a sentence, a QR code and plain
 * text, with buttons to copy it or open a poster share dialog. onCreate wires the views and queues
 * one GET on the application's shared Volley queue, and the response listener fills url and the
 * views. The url field starts empty and gates both buttons, so copy and share do nothing until the
 * response arrives, and nothing if the request fails.
 */
package com.jalredex.soexpress.main_active;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.entity.InviteEntity;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.ZXingUtils;
import com.jalredex.soexpress.weight.ImageShareDialog;
import com.jalredex.soexpress.weight.NewInvateDialog;
import com.jalredex.soexpress.weight.Poster;

import java.util.HashMap;
import java.util.Map;

/**
 * Invite friends: the user's invite link as text and QR code, a copy button, and a share button
 * that opens the poster share sheet. Also started from the floating window as a new task.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvInviteText;
    private ImageView ivQrcode;
    private TextView tvLink;
    private Button btnCopy;
    private Button btnShare;

    /**
     * Taken from TheApplication in onCreate; this activity shares that queue rather than creating
     * its own.
     */
    private RequestQueue myQueue;
    /**
     * Empty until getInvite succeeds; TextUtils.isEmpty on it is the "loaded" check in both button
     * branches.
     */
    private String url = "";
    /**
     * A field rather than a local so the onShare callback, which runs later, can dismiss the
     * dialog it came from.
     */
    private NewInvateDialog invateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        myQueue = TheApplication.getInstance().queue;

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvInviteText = findViewById(R.id.tv_invite_text);
        ivQrcode = findViewById(R.id.iv_qrcode);
        tvLink = findViewById(R.id.tv_link);
        btnCopy = findViewById(R.id.btn_copy);
        btnShare = findViewById(R.id.btn_share);
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        tvTitle.setText(R.string.invite_friends);

        // Called only after every view is found, because the response listener writes to
        // tvInviteText, tvLink and ivQrcode.
        getInvite();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_copy:
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds the displayed invite sentence, a space, then the link, so the
                // pasted text matches the screen.
                cm.setPrimaryClip(ClipData.newPlainText("invite", tvInviteText.getText() + " " + url));
                ToastUtils.showTopToast(getWindow().getDecorView(), this, R.string.invite_link_copied);
                break;
            case R.id.btn_share:
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Records the event named um_clickEventShare through the application's
                // upYouMengEvent before the dialog opens.
                TheApplication.getInstance().upYouMengEvent("um_clickEventShare");
                // Each tap builds a new dialog and replaces the field; the callback closes it
                // first, then shows an ImageShareDialog for the chosen poster and share type.
                invateDialog = new NewInvateDialog(this, url, new NewInvateDialog.OnShareClickLitener() {
                    @Override
                    public void onShare(Poster curPoster, int type) {
                        invateDialog.dismiss();
                        new ImageShareDialog(InviteActivity.this, curPoster, type).show();
                    }
                });
                invateDialog.show();
                break;
        }
    }

    private void getInvite() {
        Map<String, String> params = new HashMap<>();
        myQueue.add(new GsonRequest<InviteEntity>(Request.Method.GET, Config.inviteFriendsUrl, InviteEntity.class, params,
                new Response.Listener<InviteEntity>() {
                    @Override
                    public void onResponse(InviteEntity inviteEntity) {
                        // Assigning url first makes both buttons live; the same value feeds the
                        // link text and the QR code.
                        url = inviteEntity.getInviteLink();
                        // A format string filled with the registration and share day counts from
                        // the entity.
                        tvInviteText.setText(getString(R.string.invite_friends_text,
                                inviteEntity.getRegistDays(), inviteEntity.getShareDays()));
                        tvLink.setText(url);
                        // The QR side is 180 dp, passed through DeviceUtils.dip2px before
                        // ZXingUtils.createQRCode builds the bitmap.
                        Bitmap qrcode = ZXingUtils.createQRCode(url, DeviceUtils.dip2px(InviteActivity.this, 180));
                        ivQrcode.setImageBitmap(qrcode);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server's message is read from MyError and shown; url stays empty, so copy
                // and share remain no-ops.
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), InviteActivity.this, errorMsg);
            }
        }, this, true));
    }
}

/*
 * Shows a language-specific splash image, then after a delay picks the next screen. It opens the
 * advertisement screen when an ad URL is stored, storage write permission is held and the ad end
 * time has not passed; otherwise it opens the main screen for a logged-in user or the login check
 * screen. On first use a protocol dialog must be confirmed before that delay starts. A missing
 * permission is requested first, and the delayed step is posted once the request returns. The
 * activity also starts the ad download service, initialises Config from the stored environment
 * type and asks the server whether an upgrade exists, storing the answer in UserUtils.
 */
package com.jalredex.soexpress.main.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalredex.soexpress.AdDownloadService;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.IsUpperEntity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.utils.AppUtils;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.ProtocolDialog;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.HashMap;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends UmengNotifyClickActivity {
    private ImageView ivBg;

    /**
     * Created on the main thread, so the delayed runnable runs there; onDestroy removes pending
     * posts from this handler.
     */
    private Handler handler = new Handler();

    private RequestQueue myQueue;

    ProtocolDialog protocolDialog;

    /**
     * Runs once per posted delay to choose and start the next screen, then starts
     * AdDownloadService and hands it this activity before finishing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = null;

            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            String adUrl = UserUtils.getAdUrl();
            // Without an ad URL or the write permission the ad is skipped, since ADActivity reads
            // the ad file from external storage.
            if (adUrl == null || adUrl.isEmpty() || !EasyPermissions.hasPermissions(SplashActivity.this, perms)) {
                if (UserUtils.isLogin()) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("fromNotice", isFromNotice);
                    intent.putExtra("type", noticeJumpType);

                    if (UserUtils.getMerchantId() > 0) {
                        intent.putExtra("isMerchant", 1);
                    } else {
                        intent.putExtra("isMerchant", 0);
                    }
                } else {
                    intent = new Intent(SplashActivity.this, LoginCheckActivity.class);
                }

            } else {
                long adEndTime = UserUtils.getAdEndTime();
                long curTime = System.currentTimeMillis();
                // An end time of -1 or 0 counts as no expiry, so the ad is shown; any other end
                // time at or before now skips it. For example, an end time of 1000 with the clock
                // at 2000 goes straight to the main or login screen.
                if (adEndTime != -1 && adEndTime != 0 && adEndTime <= curTime) {
                    if (UserUtils.isLogin()) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("fromNotice", isFromNotice);
                        intent.putExtra("type", noticeJumpType);

                        if (UserUtils.getMerchantId() > 0) {
                            intent.putExtra("isMerchant", 1);
                        } else {
                            intent.putExtra("isMerchant", 0);
                        }
                    } else {
                        intent = new Intent(SplashActivity.this, LoginCheckActivity.class);
                    }
                } else {
                    intent = new Intent(SplashActivity.this, ADActivity.class);
                    intent.putExtra("fromNotice", isFromNotice);
                    intent.putExtra("type", noticeJumpType);
                }
            }

            startActivity(intent);

            // The service is started on every path, after the next screen has been started.
            startService(new Intent(SplashActivity.this, AdDownloadService.class));
            AdDownloadService.setActivity(SplashActivity.this);

            finish();
        }
    };

    /**
     * Requested with code 1 on both the dialog and the non-dialog paths.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private boolean isFromNotice = false;
    /**
     * Notification extras read in onCreate and forwarded to MainActivity or ADActivity.
     */
    private String noticeJumpType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        myQueue = TheApplication.getInstance().queue;

        ivBg = (ImageView) findViewById(R.id.iv_bg);

        // A Russian header language picks the Russian splash image; every other language uses the
        // default one.
        if (LanguageUtil.getHeaderLan().equals("RU")) {
            ivBg.setImageResource(R.mipmap.sabg_ru);
        } else {
            ivBg.setImageResource(R.mipmap.sabg);
        }


        isFromNotice = getIntent().getBooleanExtra("fromNotice", false);
        noticeJumpType = getIntent().getStringExtra("type");

        TheApplication.getInstance().upYouMengEvent("um_loadPage");

        // Until the protocol is accepted, the dialog gates the delayed step. Exiting finishes this
        // screen. Confirming checks the permission and posts the step after 200 ms instead of the
        // 1500 ms used when no dialog is shown.
        if (!UserUtils.getShowPro()) {
            protocolDialog = new ProtocolDialog(this, new ProtocolDialog.OnExitListener() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    if (EasyPermissions.hasPermissions(SplashActivity.this, permissions)) {
                        handler.postDelayed(runnable, 200);
                    } else {
                        // In this case the delayed step is posted from onRequestPermissionsResult.
                        requestPermissions(permissions, 1);
                    }
                }
            });
            protocolDialog.show();
        } else {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(SplashActivity.this, perms)) {
                handler.postDelayed(runnable, 1500);
            } else {
                requestPermissions(perms, 1);
            }
        }


        // These run straight away, whether or not the dialog is still open. initEnv comes first so
        // that Config is initialised before isUpper builds its URL from Config fields.
        initEnv();
        isUpper();
    }

    @Override
    protected void onDestroy() {
        // A splash closed or recreated during the delay must not open the next screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Applies the saved locale right after the base context is attached, before onCreate loads
        // the layout and strings.
        LanguageUtil.switchLanguage(this, LanguageUtil.getCurrentLocale());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Posted whatever the user answered; a denial is handled by the runnable, which re-checks
        // the permission and skips the ad.
        handler.postDelayed(runnable, 1500);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            intent.getStringExtra("body");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void initEnv() {
        Config.init(UserUtils.getEnvType());
    }

    private void isUpper() {
        HashMap<String, String> map = new HashMap<>();

        // Sends the installed version code, type=1 and the key from Config.Type as query
        // parameters; the extra parameter map is empty.
        String url = Config.isUpper + "?versionCode=" + AppUtils.getVersionCode(this) + "&type=1&versionKey=" + Config.Type;

        myQueue.add(new MyStringRequest(Request.Method.GET, url, map, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                try {
                    // A malformed body is only logged and leaves the stored upgrade flag
                    // unchanged. Network errors are ignored below, and the splash timing does not
                    // wait on this request.
                    IsUpperEntity isUpperEntity = new Gson().fromJson(result, IsUpperEntity.class);
                    UserUtils.setIsUpper(isUpperEntity.getIsUpper());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, this, false));
    }
}

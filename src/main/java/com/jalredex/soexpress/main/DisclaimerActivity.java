/*
 * Shows the page named by the url extra in a WebView and lets that page's script call into the app
 * through the bridge object openActivity. setWebView builds the address, configures the WebView
 * and loads it; for addresses holding TeamPages or latteryPages it hides the toolbar and appends
 * the user id and token. anLogin and onResume share the refurbish flag, so a page that sends the
 * user to log in is reloaded with the new credentials on return. Share calls open a ShareDialog
 * whose choice sends image, link or text to WRKShareUtil, the Facebook share dialog or an
 * ACTION_SEND intent.
 */
package com.jalredex.soexpress.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.main_recharge.CouponListActivity;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.utils.WRKShareUtil;
import com.jalredex.soexpress.weight.ShareDialog;

public class DisclaimerActivity extends AppCompatActivity {

    private WebView wv;
    private String url;
    private TextView tvTitle;
    private String name;
    private LinearLayout li_tbar;
    /**
     * Set by the page through anLogin; onResume reloads the page with the current user id and
     * token while it is true and then clears it, so the reload happens once per login request.
     */
    private boolean refurbish=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mianze);
        setWebView();

    }

    /**
     * Reads the url and name extras, sets the title, then configures and loads the WebView; when
     * url is null it calls finish() and returns before wv is assigned.
     */
    private void setWebView() {
        tvTitle = findViewById(R.id.tv_title);
        li_tbar = findViewById(R.id.li_tbar);
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        // A missing or empty name falls back to the R.string.activity title.
        if (!TextUtils.isEmpty(name)) {
            tvTitle.setText(name);
        } else {
            tvTitle.setText(R.string.activity);
        }
        if (url == null) {
            finish();
            return;
        }
        url += (url.contains("?") ? "&" : "?") + "appVersion=" + DeviceUtils.getAppVersionCode(TheApplication.getInstance().getApplicationContext());
        wv = findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        wv.setWebViewClient(new webViewClient());
        // Remote debugging of page content is on only when the app carries the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // setMixedContentMode exists from API 21, so the call is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Script must run for the page to reach the openActivity bridge, and DOM storage lets it
        // use localStorage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Exposes MyJsInterFace to the page as window.openActivity; only its methods marked
        // @JavascriptInterface are callable from script.
        wv.addJavascriptInterface(new MyJsInterFace(), "openActivity");
        String userToken = UserUtils.getUserToken();
        String userId = String.valueOf(UserUtils.getUserId());
        // For these two page kinds the toolbar is hidden and credentials are appended; e.g. with
        // userId 5 the address ends in &userId=5&userToken= followed by the token. Other pages
        // load the address unchanged.
        if (url.contains("TeamPages")|url.contains("latteryPages")) {
            li_tbar.setVisibility(View.GONE);
            if (url.contains("?")) {
                wv.loadUrl(url + "&userId=" + userId + "&userToken=" + userToken);
            } else {
                wv.loadUrl(url + "?userId=" + userId + "&userToken=" + userToken);
            }
        } else {
            wv.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // wv is null when setWebView finished early on a missing url, so cleanup is skipped then.
        if (wv != null) {
            // The WebView is detached from its parent before destroy(), as the platform expects,
            // and loading and JavaScript are stopped before its history and child views are
            // cleared.
            ViewParent parent = wv.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv);
            }
            wv.stopLoading();
            wv.getSettings().setJavaScriptEnabled(false);
            wv.clearHistory();
            wv.clearView();
            wv.removeAllViews();
            // Any error from destroy() is swallowed so super.onDestroy() still runs.
            try {
                wv.destroy();
            } catch (Throwable ex) {

            }
        }
        super.onDestroy();
    }

    class webViewClient extends WebViewClient {
        /**
         * Keeps navigation to the page's own host inside this WebView and hands every other link
         * to the system.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the page's own host stays in this WebView, which holds the bridge and the
            // session; any other link opens in the system browser.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(DisclaimerActivity.this.url).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true stops the WebView from loading the link itself; the same-host case
            // has already called loadUrl.
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        wv.onResume();
        String userToken = UserUtils.getUserToken();
        String userId = String.valueOf(UserUtils.getUserId());
        if (refurbish) {
            if (url.contains("?")) {
                wv.loadUrl(url + "&userId=" + userId + "&userToken=" + userToken);
            } else {
                wv.loadUrl(url + "?userId=" + userId + "&userToken=" + userToken);
            }
            refurbish=false;
        }
    }



    /**
     * Pauses the WebView together with the activity; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wv.onPause();
    }

    /*WEB分享 调用原生接口*/
    class MyJsInterFace {
        /**
         * Last dialog built by goWXShareMore; every share call replaces it and shareClose
         * dismisses it.
         */
        ShareDialog myShareDialog;

        /**
         * Types 1, 2 and 3 send the com.sjha.vpn.SHAREROK broadcast with index 0, 2 and 1
         * respectively, type 4 opens CouponListActivity, and any other value starts nothing; the
         * activity finishes in every case.
         */
        @JavascriptInterface
        public void openNative(int type) {
            switch (type) {
                case 1:
                    Intent homeTabIntent = new Intent("com.sjha.vpn.SHAREROK");
                    homeTabIntent.putExtra("index", 0);
                    sendBroadcast(homeTabIntent);
                    break;
                case 2:
                    Intent userTabIntent = new Intent("com.sjha.vpn.SHAREROK");
                    userTabIntent.putExtra("index", 2);
                    sendBroadcast(userTabIntent);
                    break;
                case 3:
                    Intent rechargeTabIntent = new Intent("com.sjha.vpn.SHAREROK");
                    rechargeTabIntent.putExtra("index", 1);
                    sendBroadcast(rechargeTabIntent);
                    break;
                case 4:
                    Intent intent = new Intent(DisclaimerActivity.this, CouponListActivity.class);
                    startActivity(intent);
                    break;
            }

            finish();
        }

        @JavascriptInterface
        public void onBack() {
            finish();
        }

        /**
         * Marks the page for reload before opening LoginCheckActivity with the ONLYFINSH extra, so
         * onResume reloads it with the current id and token when the user comes back.
         */
        @JavascriptInterface
        public void anLogin() {
            refurbish = true;
            Intent intent = new Intent(DisclaimerActivity.this, LoginCheckActivity.class);
            intent.putExtra("ONLYFINSH", "LogInActivityFinsh");
            startActivity(intent);
        }

        /**
         * Decodes the Base64 text after the first comma of base, as in a data:image/png;base64,...
         * string, into a Bitmap and shares url, title and content with it as scene 0. base must
         * contain a comma, and bytes that are not an image give a null bitmap.
         */
        @JavascriptInterface
        public void SharWX(String url, String base, String title, String content) {
            byte[] decode = Base64.decode(base.split(",")[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            shareUrl2Wx(0, url, title, content, bitmap);
        }

        @JavascriptInterface
        public void shareClose() {
            if (myShareDialog != null) {
                myShareDialog.dismiss();
            }
        }

        // type: 1 image, 2 link, 3 text
        @JavascriptInterface
        public void goWXShareMore(String url, String base, String title, String content, int type) {
            // The bridge calls this on its own thread; the dialog is built and shown on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(() -> goWXShareMore(url, base, title, content, type));
                return;
            }
            // A new dialog is built on every call, even when the checks below return without
            // showing it; its listener captures this call's url, base, title, content and type.
            myShareDialog = new ShareDialog(DisclaimerActivity.this, new ShareDialog.OnShareClickLitener() {
                @Override
                public void onShare(int index) {
                    // index 0 and 1 go to WRKShareUtil as scenes 0 and 1, 2 to the Facebook share
                    // dialog and 4 to an ACTION_SEND intent; any other index, or a type outside 1
                    // to 3, does nothing and leaves the dialog open.
                    switch (index) {
                        case 0://微信
                            if (type == 1) {
                                byte[] decode = Base64.decode(base.split(",")[1], Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                shareImg2wx(0, bitmap);
                                myShareDialog.dismiss();
                            } else if (type == 2) {
                                byte[] decoder = Base64.decode(base.split(",")[1], Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(decoder, 0, decoder.length);
                                shareUrl2Wx(0, url, title, content, bitmap);
                                myShareDialog.dismiss();

                            } else if (type == 3) {
                                shareText2wx(0, content);
                                myShareDialog.dismiss();
                            }
                            break;
                        case 1://朋友圈
                            if (type == 1) {
                                byte[] decode = Base64.decode(base.split(",")[1], Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                shareImg2wx(1, bitmap);
                                myShareDialog.dismiss();
                            } else if (type == 2) {
                                byte[] decoder = Base64.decode(base.split(",")[1], Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(decoder, 0, decoder.length);
                                shareUrl2Wx(1, url, title, content, bitmap);
                                myShareDialog.dismiss();
                            } else if (type == 3) {
                                shareText2wx(1, content);
                                myShareDialog.dismiss();
                            }
                            break;
                        case 2:
                            if (type == 1) {
                                byte[] decode = Base64.decode(base.split(",")[1], Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                SharePhoto sharePhoto = new SharePhoto.Builder()
                                        .setBitmap(bitmap1)
                                        .build();
                                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                                        .addPhoto(sharePhoto)
                                        .build();
                                com.facebook.share.widget.ShareDialog facebookShareDialog = new com.facebook.share.widget.ShareDialog(DisclaimerActivity.this);
                                facebookShareDialog.show(sharePhotoContent, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                                myShareDialog.dismiss();
                            } else if (type == 2) {
                                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(url))
                                        .build();
                                com.facebook.share.widget.ShareDialog facebookShareDialog = new com.facebook.share.widget.ShareDialog(DisclaimerActivity.this);
                                facebookShareDialog.show(shareLinkContent, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                                myShareDialog.dismiss();
                            } else if (type == 3) {
                                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(""))
                                        .setQuote(content)
                                        .build();
                                com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(DisclaimerActivity.this);
                                shareDialog.show(shareLinkContent, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                                myShareDialog.dismiss();
                            }
                            break;
                        case 4:
                            if (type == 1) {
                                Uri bmpUri = null;
                                byte[] decode = Base64.decode(base.split(",")[1], Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                // insertImage stores the bitmap in the device image store and
                                // returns its content URI as text, or null on failure; on null the
                                // switch is left without sharing or dismissing the dialog.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, null, null);
                                if (path == null) {
                                    break;
                                }
                                bmpUri = Uri.parse(path);
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/*");
                                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                share.putExtra(Intent.EXTRA_TITLE, "So Express");
                                startActivity(share);
                                myShareDialog.dismiss();
                            } else if (type == 2 || type == 3) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                                startActivity(sendIntent);
                                myShareDialog.dismiss();
                            }
                            break;
                    }

                }
            });
            // The dialog is shown only when the input its type needs is present: base for images,
            // url for links, content for text; show() gets no argument for images and 1 or 2 for
            // the other two, and any other type never shows it.
            if (type == 1) {
                if (base == null || base.isEmpty()) {
                    return;
                }
                myShareDialog.show();
            } else if (type == 2) {
                if (url == null || url.isEmpty()) {
                    return;
                }
                myShareDialog.show(1);
            } else if (type == 3) {
                if (content == null || content.isEmpty()) {
                    return;
                }
                myShareDialog.show(2);
            }
        }
    }

    /**
     * 分享图片
     */
    private void shareImg2wx(int scene, Bitmap bitmap) {
        // Does nothing when isWeiXinAppInstall() is false, so callers get no sign that the share
        // was skipped.
        if (WRKShareUtil.getInstance().isWeiXinAppInstall()) {
            WRKShareUtil.getInstance().shareImgeBitmap2Wx(scene, bitmap);
        }
    }

    /**
     * 分享单页链接
     */
    private void shareUrl2Wx(int scene, String url, String title, String content, Bitmap bitmap) {
        // Passes scene and a trailing 0 to shareUrlToWx after the same install check.
        if (WRKShareUtil.getInstance().isWeiXinAppInstall()) {
            WRKShareUtil.getInstance().shareUrlToWx(url, title, content, bitmap, scene, 0);
        }
    }

    /**
     * 分享文本
     */
    private void shareText2wx(int scene, String content) {
        // Same install check before the text share; scene comes from the caller.
        if (WRKShareUtil.getInstance().isWeiXinAppInstall()) {
            WRKShareUtil.getInstance().shareTextToWx(content, scene);
        }
    }

}

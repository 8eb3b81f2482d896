/*
 * Runs a share-for-credit promotion screen. It loads a poster ad, fetches an invite link and day
 * counts, shortens the link, and draws the promo text, the link and a QR code into a share panel.
 * Tapping the panel or the share button first checks storage permission, and the type field then
 * picks between saving a panel snapshot for a dialog (0) or posting it to the WeChat timeline (1).
 * A receiver, registered in onCreate and unregistered in onDestroy, reports an "active" share to
 * the server and offers to leave and connect.
 */
package com.jalredex.soexpress.main_active;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nanchen.compresshelper.CompressHelper;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.AdEntity;
import com.jalredex.soexpress.entity.InviteEntity;
import com.jalredex.soexpress.entity.ShortUrlEntity;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.ImageLoaderUtil;
import com.jalredex.soexpress.utils.ImageUtil;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.utils.ZXingUtils;
import com.jalredex.soexpress.weight.CustomDialog;
import com.jalredex.soexpress.weight.InvateDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Views are bound in setupView, while url, registDays, shareDays and content2 are filled by
 * network callbacks and read by initView.
 */
public class ActiveActivity extends AppCompatActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private RelativeLayout liShare;
    private Button btnShare;
    private RequestQueue myQueue;
    private TextView tvContent;
    /**
     * Placeholder text only; initView replaces it with one built from the server's shareDays.
     */
    private String title1 = "新老用户分享海报图到朋友圈即可获赠7天有效期时长，每个用户仅可参与一次。";
    private String title2 = "注册就能免费用7天";
    private String content1 = "阿联酋最好用的手机回国加速器，解锁微信、WhatsApp的语音视频功能，节省80%通话费用，不受版权限制看电影，听音乐。免费注册试用，迪拜华人都在用，你也来试试吧！";
    /**
     * Stays empty until getUrl's callback sets it to the short link or falls back to the long one;
     * initView shows it after content1.
     */
    private String content2 = "";
    private CustomDialog customDialog;
    private ImageView ivQrcode;
    /**
     * Rebuilt from url on every initView call, so it always encodes whatever url holds at that
     * moment.
     */
    private Bitmap qrcode;
    /**
     * First the invite link plus the channel parameter, then replaced by the short link only when
     * shortening succeeds.
     */
    private String url;
    private int type = 0;//分享还是生成海报，0生成海报，1分享
    private ImageView ivPoster;
    private int registDays;
    private int shareDays;
    private IntentFilter intentFilter;
    private OnShareSuccessReceiver onShareSuccessReceiver;//分享成功接收广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        // All requests of this screen go through the application-wide Volley queue.
        myQueue = TheApplication.getInstance().queue;

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.sjha.vpn.SHARERESULT");
        // The action must match the one used by whatever broadcasts share results, or the receiver
        // never fires.
        onShareSuccessReceiver = new OnShareSuccessReceiver();
        //注册分享成功接收广播
        ContextCompat.registerReceiver(this, onShareSuccessReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The two requests are asynchronous; initView, reached from the getInvite callback, uses
        // views that setupView binds here, so setupView must run before any response is handled.
        getAdList();
        setupView();
        getInvite();
    }

    /**
     * Binds the views once and wires the clicks: title and back arrow both close the screen, and
     * the panel and button each store a type before the permission check.
     */
    public void setupView() {
        tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText("分享送时长");
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        liShare = (RelativeLayout) findViewById(R.id.li_share);
        btnShare = (Button) findViewById(R.id.btn_share);
        ivPoster = findViewById(R.id.iv_haibao);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        liShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type must be stored in a field because the permission result can arrive
                // later, in onRequestPermissionsResult, which reads it again.
                type = 0;
                getPermission();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is reported on every button tap, even if permission or sharing then
                // fails.
                TheApplication.getInstance().upYouMengEvent("um_clickEventShare");
                type = 1;
                getPermission();
            }
        });
    }

    /**
     * Can run twice per load: once from getInvite with the long url (content2 may still be empty)
     * and again from getUrl with the final link. setText followed by append resets the text each
     * time, so the link is never duplicated.
     */
    public void initView() {
        Spannable spannable1 = new SpannableString(content1);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#404040"));
        // The grey span covers the whole body, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing
        // over the appended link.
        spannable1.setSpan(span1, 0, spannable1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannable1);

        Spannable spannable2 = new SpannableString(content2);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#4575FF"));
        spannable2.setSpan(span2, 0, spannable2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append adds the blue link after the grey body and keeps both spans.
        tvContent.append(spannable2);

        //生成二维码
        qrcode = ZXingUtils.createQRCode(url, dip2px(this, 54));
        // The QR side is 54 dp converted to pixels, e.g. 162 px at density 3.0; Glide then draws
        // it center-cropped into the QR view.
        RequestOptions options = new RequestOptions()
                .centerCrop();
        Glide.with(TheApplication.getInstance()).load(qrcode).apply(options).into(ivQrcode);

        // Both titles are rebuilt from server values; they read 0 days if called before the invite
        // response sets them.
        title1="新老用户分享海报图到朋友圈即可获赠"+shareDays+"天有效期时长，每个用户仅可参与一次。";
        tvTitle1.setText(title1);
        title2="注册就能免费用"+registDays+"天";
        tvTitle2.setText(title2);
    }

    /**
     * Rounds to the nearest pixel, e.g. 54 dp at density 2.75 gives 148.5 + 0.5 = 149.0, cast to
     * 149.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //转换短链接
    public void getUrl(final String longUrl) {
        Map<String, String> params = new HashMap<>();
        // Uri.encode escapes the long link's '&' and '=' so it travels as one query value, e.g.
        // "&channelCode=wechatshare" becomes "%26channelCode%3Dwechatshare".
        String requestUrl = Config.getShortUrl+Uri.encode(longUrl)+"&apikey=YOUR_API_KEY";
        MyStringRequest findRequest = new MyStringRequest(Request.Method.GET, requestUrl, params, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String json = (String) o;
                try {
                    Gson gson = new Gson();
                    ShortUrlEntity shortUrlEntity = gson.fromJson(json, ShortUrlEntity.class);
                    // An empty error field means success: both url and the text switch to the
                    // short link. On a reported error, a parse exception or a network error, only
                    // the text falls back to longUrl and url keeps the long link.
                    if (TextUtils.isEmpty(shortUrlEntity.getError())) {
                        url = shortUrlEntity.getUrl();
                        content2 = url;
                        initView();
                    }else {
                        content2 = longUrl;
                        initView();
                        }
                } catch (Exception e) {
                        content2 = longUrl;
                        initView();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                content2 = longUrl;
                initView();
            }
        },this,true);
        myQueue.add(findRequest);
    }

    /**
     * On success the screen is drawn at once with the long link, and getUrl redraws it when
     * shortening finishes. On error the listener casts to MyError and shows its message.
     */
    public void getInvite() {

        Map<String, String> params = new HashMap<>();
        GsonRequest<InviteEntity> findRequest1 = new GsonRequest<InviteEntity>(Request.Method.GET, Config.inviteFriendsUrl,InviteEntity.class, params, new Response.Listener<InviteEntity>() {
            @Override
            public void onResponse(InviteEntity inviteEntity) {
                // The channel parameter is appended before shortening, so both the short link and
                // the fallback carry it.
                url= inviteEntity.getInviteLink()+"&channelCode=wechatshare";
                registDays = inviteEntity.getRegistDays();
                shareDays = inviteEntity.getShareDays();
                getUrl(url);//获取短连接
                initView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String message = myError.getErrorMsg();
                Toast.makeText(TheApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        }, this, true);
        myQueue.add(findRequest1);
    }

    /**
     * 获取储存权限
     */
    @SuppressLint("InlinedApi")
    private void getPermission() {
        // Request code 1 here is the one onRequestPermissionsResult checks.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With permission already held the action runs now; otherwise it reruns only from the
        // permission callback.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            if (type == 0) {//生成海报
                showDialog();
            } else if (type == 1) {//分享到朋友圈
                share();
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "您需要开启文件读写权限！",
                    1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial does nothing further; the user has to tap again to be asked again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // Only one permission is requested, so only the first result is checked. The request
            // code 1 matches the one passed in getPermission().
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (type == 0) {//生成海报
                    showDialog();
                } else if (type == 1) {//分享到朋友圈
                    share();
                }
            }
        }
    }

    /**
     * 生成海报，弹窗分享
     */
    public void showDialog() {
        //弹窗分享文件
        Bitmap bitmap = getViewBitmap(liShare);
        // The panel snapshot goes through getImagePath, so the dialog receives an empty string if
        // saving failed.
        String path = getImagePath(bitmap);
        InvateDialog inviteDialog = new InvateDialog(this, path);
        inviteDialog.show();
    }

    /**
     * 分享到微信
     */
    public void share() {
        // The whole text, body plus link, is copied so it can be pasted as the caption, which the
        // image share cannot carry.
        copyToClipboard(tvContent.getText().toString());
        try {
            //分享图片到微信
            IWXAPI api = WXAPIFactory.createWXAPI(this, Config.WEICHATID);
            api.registerApp(Config.WEICHATID);
            // Returns before the snapshot is taken, so no image file is written when WeChat is
            // missing.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                return;
            }
            Bitmap bitmap = getViewBitmap(liShare);
            String filePicturePath = getImagePath(bitmap);

            WXImageObject imageObject;
            // A saved file is preferred; when saving failed the bitmap itself is embedded in the
            // message.
            if (!TextUtils.isEmpty(filePicturePath)) {
                imageObject = new WXImageObject();
                imageObject.setImagePath(filePicturePath);
            } else {
                imageObject = new WXImageObject(bitmap);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The thumbnail must be made before the next line recycles the source. It is sent
            // encoded as a JPEG, as WeChat decodes it.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 151, true);
            bitmap.recycle();

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, buffer);
            // Thumbnail bytes come from a 100×151 scaled copy at JPEG quality 85.
            msg.thumbData = buffer.toByteArray();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time makes each transaction string unique between shares.
            req.transaction = "share_" + Long.toString(System.currentTimeMillis()) + ".img";
            req.message = msg;
            // Timeline scene posts to Moments instead of a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;// WXSceneSession是分享到好友会话，WXSceneTimeline是分享到朋友圈
            api.sendReq(req);
        } catch (Exception e) {
            // Any exception thrown while building or sending the request ends in the failure toast
            // instead of escaping.
            e.printStackTrace();
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 复制文案到剪切板
     *
     * @param message
     */
    public void copyToClipboard(String message) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held before.
        cm.setText(message);
        Toast.makeText(this, "文案已复制到剪贴板", Toast.LENGTH_LONG).show();
    }

    //生成本地文件，用于分享
    public String getImagePath(Bitmap bitmap) {
        // Share type 2 is recorded on the application before the file is written.
        TheApplication.setShareType(2);
        String path = "";
        try {
            // Two stages: the raw bitmap is saved first, then recompressed to a JPEG, named with
            // the current time, in a folder under Config.MY_PATH.
            path = ImageUtil.saveBitmapBackPath(bitmap);
            try {
                // The 1440×2700 limits match the size getViewBitmap produces, so at quality 100
                // this pass mainly changes the format.
                path = new CompressHelper.Builder(this)
                        .setMaxWidth(1440)
                        .setMaxHeight(2700)
                        .setQuality(100)
                        .setFileName("rqcode_" + System.currentTimeMillis()) // 设置你需要修改的文件名
                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置压缩为jpg格式
                        .setDestinationDirectoryPath(Config.MY_PATH + "/推广分享/")
                        .build()
                        .compressToFile(new File(path)).getAbsolutePath();
            } catch (OutOfMemoryError error) {
                // When compressToFile throws, path still holds the raw file, so the smaller
                // 720×1280, quality-70 retry reads the same source.
                error.printStackTrace();
                // 内存不足时降低尺寸和质量重试
                path = new CompressHelper.Builder(this)
                        .setMaxWidth(720)
                        .setMaxHeight(1280)
                        .setQuality(70)
                        .setFileName("rqcode_" + System.currentTimeMillis()) // 设置你需要修改的文件名
                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置压缩为jpg格式
                        .setDestinationDirectoryPath(Config.MY_PATH + "/推广分享/")
                        .build()
                        .compressToFile(new File(path)).getAbsolutePath();
            }
        } catch (Exception e) {
            // Any exception from either stage turns the result into an empty string, which callers
            // treat as no file.
            e.printStackTrace();
            path = "";
        }

        return path;
    }

    /**
     * Turns the drawing cache on temporarily, takes the cache with a transparent background,
     * scales it, then restores the view's own cache settings. Returns null when no cache can be
     * built.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        // 能画缓存就返回false
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            // A cache built with a nonzero background is dropped so the rebuild uses the
            // transparent background just set.
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        int width = cacheBitmap.getWidth(); //获取宽
        int height = cacheBitmap.getHeight();   //获取高
        Matrix matrix = new Matrix();
        // Scales each axis on its own, so the aspect ratio can change: a 1080×1620 cache gets
        // 1.333 across and 1.667 down to reach about 1440×2700.
        matrix.postScale((float) 1440 / width, (float) 2700 / height);
        // 把缓存图缩放为1440*2700
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, width, height, matrix, true);

        // The scaled bitmap is a separate copy, so the cache can be destroyed before the view's
        // flags are restored.
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so results stop arriving once the screen is
        // gone.
        super.onDestroy();
        //解除分享成功接受器
        unregisterReceiver(onShareSuccessReceiver);
    }

    /**
     * Sends the user id and token; any success response shows the gained shareDays in a dialog.
     * Cancel only dismisses. The other button broadcasts SHAREROK with what 11 and index 0, then
     * closes this screen.
     */
    public void submitShareResult() {
        long userId = UserUtils.getUserId();
        String token = UserUtils.getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        // String.valueOf turns a null token into the text "null".
        params.put("token", String.valueOf(token));
        MyStringRequest findRequest = new MyStringRequest(Request.Method.GET, Config.shareOk, params, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String jsonData = (String) o;
                // The dialog is kept in a field so its own button listeners can dismiss it.
                customDialog = new CustomDialog(ActiveActivity.this, "分享成功，您已增加" + shareDays + "天时长", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        Intent intent = new Intent("com.sjha.vpn.SHAREROK");
                        intent.putExtra("what",11);
                        intent.putExtra("index", 0);
                        sendBroadcast(intent);
                        finish();
                    }
                }, "取消", "去连接");
                customDialog.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyError myError = (MyError) volleyError;
                String message = myError.getErrorMsg();
                Toast.makeText(TheApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        },this,false);
        myQueue.add(findRequest);
    }

    //获取广告
    public void getAdList() {
        // Parses the ad list and loads the banner of each entry at position 5 into the poster view
        // with corner radius 16. Parse errors, including a null list, are only logged.
        long userId = UserUtils.getUserId();
        String token = UserUtils.getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("token", String.valueOf(token));
        MyStringRequest findRequest = new MyStringRequest(Request.Method.GET, Config.adsUrl, params, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String json = (String) o;
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AdEntity>>() {
                    }.getType();
                    List<AdEntity> adEntities = gson.fromJson(json, listType);
                    // Every matching entry loads into the same view, one after another.
                    for (AdEntity entity : adEntities) {
                        if (entity.getPosition() == 5) {//位置5的广告显示为海报图
                            ImageLoaderUtil.getInstance().loadRoundImage(ActiveActivity.this, entity.getBanner(), ivPoster, 16);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is cast to MyError to show its message.
                MyError myError = (MyError) volleyError;
                String message = myError.getErrorMsg();
                Toast.makeText(TheApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        }, this, false);
        myQueue.add(findRequest);
    }

    //接收分享结果成功通知的广播
    class OnShareSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only results tagged "active" are reported; results with any other share type are
            // ignored.
            String shareType = intent.getStringExtra("share_type");
            if (shareType.equals("active")) {
                submitShareResult();//提交服务器更新会员时长，弹窗提示
            }
        }
    }

}

/*
 * Builds a WeChat share screen. onCreate reads a link and day counts from the launching intent,
 * draws the link as a QR code into ivQrcode, sizes the poster image to the screen, and fetches
 * invite data that fills tvRegDays. Tapping a WeChat button sets the target scene in isSession and
 * then passes through the storage permission check, so share runs either directly or from the
 * permission result callback. share captures the liShare layout as a bitmap, saves and compresses
 * it to a JPEG file, and sends it to WeChat as an image message with a small thumbnail.
 */
package com.jalredex.soexpress.main_active;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nanchen.compresshelper.CompressHelper;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.InviteEntity;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.ImageUtil;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.ZXingUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import pub.devrel.easypermissions.EasyPermissions;

public class ShareActivity extends AppCompatActivity {
    @BindView(R.id.back_imageView)
    ImageView Backiv;//返回
    @BindView(R.id.top_bar_title)
    TextView Titletv;//标题
    @BindView(R.id.li_share)
    LinearLayout liShare;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.wechat_friend)
    LinearLayout Friendwechat;
    @BindView(R.id.wechat_moment)
    LinearLayout Momentwechat;

    @BindView(R.id.tv_saoma)
    TextView tvRegDays;

    @BindView(R.id.iv_vv1)
    ImageView ivPoster;
    /**
     * Link taken from the intent extra "url"; it is the content encoded in the QR code.
     */
    private String url = "";
    private int inviteDays = 0;

    /**
     * Starts from the intent extra, then is replaced by the server value once getInvite succeeds.
     */
    private int registDays = 0;


    private RequestQueue myQueue;

    private Bitmap qrcode;

    /**
     * Set by the tapped button before share runs: true sends to a single chat (WXSceneSession),
     * false to the moments timeline (WXSceneTimeline). It must be set before getPermission because
     * share may run later from the permission callback.
     */
    private boolean isSession = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newshare);
        ButterKnife.bind(this);
        TheApplication.getInstance();
        // The request queue is read from the application after getInstance, and getInvite depends
        // on it.
        myQueue = TheApplication.queue;
        Titletv.setText(R.string.share_to_wechat);
         url = getIntent().getStringExtra("url");
        inviteDays = getIntent().getIntExtra("inviteDays", 0);
        registDays = getIntent().getIntExtra("registDays", 0);

        // The QR side is 80dp in pixels; at density 3.0 that is 80*3+0.5 = 240.5, cast down to
        // 240.
        qrcode = ZXingUtils.createQRCode(url, dip2px(this, 80));

        RequestOptions options = new RequestOptions()
                .centerCrop();
        Glide.with(TheApplication.getInstance())
                .load(qrcode)
                .apply(options)
                .into(ivQrcode);

        // The poster is 34% of the screen height and 90% as wide as it is tall: a 1920px screen
        // gives height (int)652.8 = 652 and width (int)586.8 = 586.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivPoster.getLayoutParams();
        lp.height = (int) (screenHeight * 0.34);
        lp.width = (int) (lp.height * 0.9);
        ivPoster.setLayoutParams(lp);

        // Called after the views are bound, since its response writes into tvRegDays.
        getInvite();
    }

    //dp转成px
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; 80dp
        // at density 2.75 gives 220.5, which becomes 220.
        return (int) (dpValue * scale + 0.5f);
    }

    @OnClick({R.id.back_imageView, R.id.top_bar_title, R.id.wechat_friend, R.id.wechat_moment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_imageView://返回
                finish();
                break;
            case R.id.top_bar_title://标题
                finish();
                break;
            case R.id.wechat_friend:
                // The two share buttons differ only in this flag, which share reads later.
                isSession = true;
                getPermission();
                break;
            case R.id.wechat_moment:
                isSession = false;
                getPermission();
                break;


        }
    }

    private void getPermission() {
        // The snapshot is written to external storage, so write permission is checked first.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When permission is missing, the request uses code 1, which onRequestPermissionsResult
        // matches before continuing the share.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已经获得读写权限
            share();
        } else {
            // 没有
            EasyPermissions.requestPermissions(this, getString(R.string.you_need_to_enable_file_read_and_write_permissions),
                    1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission was requested; a denial
        // or an empty result leaves the share undone with no message.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            share();
        }
    }

    public void getInvite() {
        HashMap<String, String> params = new HashMap<>();
        // A GET with an empty parameter map goes to the invite endpoint, and the JSON reply is
        // parsed into InviteEntity.
        GsonRequest<InviteEntity> request = new GsonRequest<>(Request.Method.GET, Config.inviteFriendsUrl, InviteEntity.class, params,
                new Response.Listener<InviteEntity>() {
                    @Override
                    public void onResponse(InviteEntity response) {
                        // The server value overwrites the one from the intent, and the label is
                        // formatted with it.
                        registDays = response.getRegistDays();

                        tvRegDays.setText(getString(R.string.scan_and_download_for_a_free_x_days_trial, registDays));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is cast to MyError to read the message shown in the toast.
                String msg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(ShareActivity.this.getWindow().getDecorView(), ShareActivity.this, msg);
            }
        }, this, true);
        // The request is only queued here; the listeners run later, when Volley delivers the
        // reply.
        myQueue.add(request);
    }

    /**
     * 分享
     */
    public void share() {
        // The application records share type 1 before the request is built.
        TheApplication.setShareType(1);
        try {
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, Config.WEICHATID);
            // The app id is registered with WeChat before any request is sent through this api
            // object.
            msgApi.registerApp(Config.WEICHATID);
            // 检测是否安装了微信
            if (!msgApi.isWXAppInstalled()) {
                ToastUtils.showTopToast(this.getWindow().getDecorView(), this, R.string.you_have_not_installed_wechat_terminal);
                return;
            }
            // The liShare layout is captured as it is drawn on screen, so the shared image matches
            // what the user sees.
            Bitmap bitmap = getViewBitmap(liShare);

            // The raw snapshot is saved first because the compressor works from a file.
            String imagePathBack = ImageUtil.saveBitmapBackPath(bitmap);

            String imagePath = "";
            try {
                // The first attempt scales the image to fit within 1080x1920 at JPEG quality 95
                // and names the file by the current time, so each share writes a new file.
                imagePath = new CompressHelper.Builder(this)
                        .setMaxWidth(1080)
                        .setMaxHeight(1920)
                        .setQuality(95)
                        .setFileName("rqcode_" + System.currentTimeMillis()) // 设置你需要修改的文件名
                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置压缩为jpg格式
                        .setDestinationDirectoryPath(Config.MY_PATH + "/推广分享/")
                        .build()
                        .compressToFile(new File(imagePathBack))
                        .getAbsolutePath();
            } catch (OutOfMemoryError e) {//如果内存不够的情况，压缩
                Log.e("tag", "sssssssss11111111111");
                e.printStackTrace();
                // If the first pass runs out of memory, it retries from the same saved file with a
                // smaller 720x1280 bound and quality 60.
                imagePath = new CompressHelper.Builder(this)
                        .setMaxWidth(720)
                        .setMaxHeight(1280)
                        .setQuality(60)
                        .setFileName("rqcode_" + System.currentTimeMillis()) // 设置你需要修改的文件名
                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置压缩为jpg格式
                        .setDestinationDirectoryPath(Config.MY_PATH + "/推广分享/")
                        .build()
                        .compressToFile(new File(imagePathBack))
                        .getAbsolutePath();
            }

            WXImageObject imgObj = null;
            // The compressed file path is preferred; with no path, the in-memory snapshot is
            // embedded instead.
            if (!TextUtils.isEmpty(imagePath)) {
                imgObj = new WXImageObject();
                imgObj.setImagePath(imagePath);
            } else {
                imgObj = new WXImageObject(bitmap);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // The thumbnail is a fixed 72x108 (2:3 portrait) scaled with filtering, and the full
            // snapshot is recycled right after to free its pixels.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 72, 108, true);
            bitmap.recycle();
            Log.e("wechat", "压缩前图片的大小" + (thumb.getByteCount() / 1024 / 1024) + "M宽度为" + thumb.getWidth() + "高度为" + thumb.getHeight());
            // thumbData holds the thumbnail encoded as a JPEG, as WeChat decodes it.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, buffer);
            msg.thumbData = buffer.toByteArray();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag includes the current time so each request has its own id.
            req.transaction = "share_" + Long.toString(System.currentTimeMillis()) + ".img";
            req.message = msg;
            // isSession, set by the tapped button, picks the scene.
            req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            //将封装好的信息发送出去
            msgApi.sendReq(req);

        } catch (Exception e) {
            // Any exception while building or sending ends in a share-failed toast instead of a
            // crash.
            e.printStackTrace();
            ToastUtils.showTopToast(this.getWindow().getDecorView(), this, R.string.share_failed);
        }

    }

    //将View转换为bitmap
    private Bitmap getViewBitmap(View view) {
        // Focus and pressed state are cleared so no highlight appears in the snapshot.
        view.clearFocus();
        view.setPressed(false);
        //能够获取view的是否包含一些特定效果的bitmap的标志
        boolean willNotCache = view.willNotCacheDrawing();
        // Caching is forced on for the capture; the old flag is kept so it can be restored
        // afterwards.
        view.setWillNotCacheDrawing(false);
        //获得view的背景颜色
        int color = view.getDrawingCacheBackgroundColor();
        // The background colour is set to 0 for the capture; when the old colour was non-zero, the
        // stale cache drawn with it is dropped so the rebuild uses the new setting.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        //设置并获取view的bitmap
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // When no cache could be built, null is returned to share.
        if (cacheBitmap == null) {
            return null;
        }
        // The cache bitmap is copied because destroyDrawingCache below releases the original.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        //view的bitmap的回收
        view.destroyDrawingCache();
        // The caching flag and background colour saved above are put back so the view behaves as
        // before.
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }


}

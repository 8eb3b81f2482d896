/*
 * Renders a share poster in a dialog, and two seconds after creation it captures the poster as a
 * bitmap, hands it to the target chosen by type and dismisses itself. init picks the background
 * from the poster's background type and the header language. It sizes the poster area to a 9:16
 * frame that fits the screen and places a QR code of the poster URL at offsets scaled from the
 * poster. Types 0 and 1 send the capture with the WeChat SDK in share, while types 2 to 4 save it
 * to MediaStore and send an ACTION_SEND intent. Back and outside taps cannot cancel the dialog.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nanchen.compresshelper.CompressHelper;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.ImageUtil;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.ZXingUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.ByteArrayOutputStream;

public class ImageShareDialog extends Dialog {

    private Activity context;
    private View view;
    private ImageView ivBg, ivQrcode;


    private RelativeLayout rePoster, rePro;
    private Handler handler = new Handler();
    private Poster poster;
    private int screenHeight;
    private int screenWidth;
    private Bitmap qrcode;//二维码
    private int type;//1.朋友圈  0.微信 2.facebook分享  3.messenger分享	4.系统分享
    /**
     * This picks the WeChat scene in share: true sends to a chat and false to the timeline. The
     * delayed runnable sets it just before calling share.
     */
    boolean isSession;

    public ImageShareDialog(Activity context, Poster poster, int type) {
        super(context, R.style.Dialog);
        this.context = context;
        this.poster = poster;
        this.type = type;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The window is made full width and content height with no decor padding, so the poster
        // can span the screen width.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        RelativeLayout.LayoutParams params;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_imageshare, null);
        setContentView(view);
        ivBg = view.findViewById(R.id.iv_bg);
        ivQrcode = view.findViewById(R.id.iv_qrcode);
        rePoster = view.findViewById(R.id.re_poster);
        rePro = view.findViewById(R.id.re_pro);
        // Each of the three background types has its own image for the RU header language. Any
        // other backgroundType leaves ivBg without a background.
        switch (poster.getBackgroundType()) {
            case 0:
                if (LanguageUtil.getHeaderLan().equals("RU"))
                    ivBg.setBackgroundResource(R.mipmap.poster_ru1);
                else
                    ivBg.setBackgroundResource(R.mipmap.poster1);
                break;
            case 1:
                if (LanguageUtil.getHeaderLan().equals("RU"))
                    ivBg.setBackgroundResource(R.mipmap.poster2_ru);
                else
                    ivBg.setBackgroundResource(R.mipmap.poster2);
                break;
            case 2:
                if (LanguageUtil.getHeaderLan().equals("RU"))
                    ivBg.setBackgroundResource(R.mipmap.poster3_ru);
                else
                    ivBg.setBackgroundResource(R.mipmap.poster3);
                break;
        }
        int width = screenWidth;
        int cwidth = width;
        // The poster keeps a 9:16 portrait frame (1.7778 for height over width, 0.5625 for width
        // over height). A 1080-wide screen wants 1920 in height. If only 1860 is free below the
        // status bar, the height becomes 1860 and the width 0.5625 × 1860 = 1046.
        int cheight = (int) (width * 1.7778);
        int sHeight = screenHeight - DeviceUtils.getStatusBar(context);
        if (cheight > sHeight) {
            cheight = sHeight;
            cwidth = (int) (0.5625 * cheight);
        }
        params = (RelativeLayout.LayoutParams) rePoster.getLayoutParams();
        params.width = cwidth;
        params.height = cheight;
        rePoster.setLayoutParams(params);
        // rePro is given the same size as rePoster, so the two layers line up.
        params = (RelativeLayout.LayoutParams) rePro.getLayoutParams();
        params.width = cwidth;
        params.height = cheight;
        rePro.setLayoutParams(params);
        // The QR code encodes poster.getUrl() at 100 dp, and Glide loads the generated bitmap into
        // ivQrcode asynchronously.
        qrcode = ZXingUtils.createQRCode(poster.getUrl(), DeviceUtils.dip2px(context, 100));
        Glide.with(TheApplication.getInstance()).load(qrcode).into(ivQrcode);
        params = (RelativeLayout.LayoutParams) ivQrcode.getLayoutParams();
        // getmX and getmY are multiplied by the poster size to give margins, so they act as
        // fractions of it. mX 0.4 on a 1080-wide poster gives a 432 px left margin.
        int x = (int) (cwidth * poster.getmX());
        int y = (int) (cheight * poster.getmY());
        params.leftMargin = x;
        params.topMargin = y;
        ivQrcode.setLayoutParams(params);
        // The 2000 ms delay gives layout and the Glide load time to finish before rePoster is
        // captured. A type outside 0 to 4 matches no case, and the runnable then leaves the dialog
        // open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        // Types 0 and 1 differ only in the WeChat scene. share shows its own toast
                        // on failure, and the dialog is dismissed either way.
                        isSession = true;
                        share();
                        dismiss();
                        break;
                    case 1:
                        isSession = false;
                        share();
                        dismiss();
                        break;
                    case 2:
                        // insertImage writes the captured poster to the shared image store and
                        // returns its URI as a string. A null result or a missing target app
                        // throws, and the catch shows the not-installed toast.
                        try {
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), getViewBitmap(rePoster), null, null));
                            Intent share_intent = new Intent();
                            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                            share_intent.setType("image/*");
                            share_intent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
                            share_intent.putExtra(Intent.EXTRA_TITLE, "So Express");
                            // With the intent restricted to one package, startActivity throws when
                            // that app is absent instead of offering a chooser.
                            share_intent.setPackage("com.facebook.katana");
                            context.startActivity(share_intent);
                        } catch (Exception e) {
                            ToastUtils.showTopToast(context.getWindow().getDecorView(), context, R.string.facebook_not_installed);
                        }
                        dismiss();
                        break;
                    case 3:
                        // This follows the same flow as type 2, with a different target package
                        // and toast.
                        try {
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), getViewBitmap(rePoster), null, null));
                            Intent share_intent = new Intent();
                            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                            share_intent.setType("image/*");
                            share_intent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
                            share_intent.putExtra(Intent.EXTRA_TITLE, "So Express");
                            share_intent.setPackage("com.facebook.orca");
                            context.startActivity(share_intent);
                        } catch (Exception e) {
                            ToastUtils.showTopToast(context.getWindow().getDecorView(), context, R.string.messenger_not_installed);
                        }
                        dismiss();
                        break;
                    case 4:
                        // No package is set here, so the system offers every app that handles
                        // ACTION_SEND for images. A null from insertImage makes Uri.parse throw,
                        // which ends in the share-failed toast.
                        try {
                            ContentResolver cr = context.getContentResolver();
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(cr, getViewBitmap(rePoster), null, null));
                            Intent share_intent = new Intent();
                            share_intent.setAction(Intent.ACTION_SEND);
                            share_intent.setType("image/*");
                            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            share_intent.putExtra(Intent.EXTRA_TITLE, "So Express");
                            context.startActivity(share_intent);
                        } catch (Exception e) {
                            ToastUtils.showTopToast(context.getWindow().getDecorView(), context, R.string.share_failed);
                        }
                        dismiss();
                        break;
                }
            }
        }, 2000);
    }

    /**
     *  分享微信
     */
    public void share() {
        // The share type is recorded before the install check, so it is set even when sharing
        // stops early.
        TheApplication.setShareType(1);
        try {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI api = WXAPIFactory.createWXAPI(context, Config.WEICHATID);
            // 将应用的appId注册到微信
            api.registerApp(Config.WEICHATID);
            // 判断是否安装微信客户端
            if (!api.isWXAppInstalled()) {
                // This returns without sending, and the delayed runnable still dismisses the
                // dialog afterwards.
                Toast.makeText(context, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                return;
            }
            // The poster is saved to a file first so that it can be recompressed from that file.
            Bitmap posterBitmap = getViewBitmap(rePoster);
            String realpath = ImageUtil.saveBitmapBackPath(posterBitmap);
            String path = "";
            try {
                // The poster is recompressed to a JPEG of at most 1080 × 1920 at quality 95 under
                // Config.MY_PATH. The timestamp in the file name keeps each share's file distinct.
                File compressedImageFile = new CompressHelper.Builder(context)
                        .setMaxWidth(1080)
                        .setMaxHeight(1920)
                        .setQuality(95)
                        .setFileName("rqcode_" + System.currentTimeMillis())
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Config.MY_PATH + "/推广分享/")
                        .build()
                        .compressToFile(new File(realpath));
                path = compressedImageFile.getAbsolutePath();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                File compressedImageFile = new CompressHelper.Builder(context)
                        .setMaxWidth(720)
                        .setMaxHeight(1280)
                        .setQuality(60)
                        .setFileName("rqcode_" + System.currentTimeMillis())
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Config.MY_PATH + "/推广分享/")
                        .build()
                        .compressToFile(new File(realpath));
                path = compressedImageFile.getAbsolutePath();
            }
            WXImageObject imgObj;
            // The image goes by file path when compression produced one; the bitmap itself is used
            // only when path stays empty.
            if (!TextUtils.isEmpty(path)) {
                imgObj = new WXImageObject();
                imgObj.setImagePath(path);
            } else {
                imgObj = new WXImageObject(posterBitmap);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The 72×108 thumbnail keeps a 2:3 ratio. thumbData is the thumbnail encoded as a
            // JPEG, as WeChat decodes it.
            Bitmap thumb = Bitmap.createScaledBitmap(posterBitmap, 72, 108, true);
            // The poster bitmap is recycled only after the thumbnail has been scaled from it, and
            // it must not be used after this line.
            posterBitmap.recycle();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, buffer);
            msg.thumbData = buffer.toByteArray();
            // 构建一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share_" + Long.toString(System.currentTimeMillis()) + ".img"; // transaction字段用于唯一标识一个请求
            req.message = msg;
            // Type 0 sets isSession true and shares to a chat, while type 1 shares to the
            // timeline.
            req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口发送数据到微信
            api.sendReq(req);
        } catch (Exception e) {
            // Any Exception raised in the steps above ends here with the failure toast.
            e.printStackTrace();
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 获取一个 View 的缓存视图
     */
    private Bitmap getViewBitmap(View view) {
        // Focus and the pressed state are cleared so that the capture does not show a highlight.
        view.clearFocus();
        view.setPressed(false);
        // 能画缓存
        boolean willNotCache = view.willNotCacheDrawing();
        // Caching is forced on for the capture, and the previous setting is saved so it can be
        // restored below.
        view.setWillNotCacheDrawing(false);
        // 获取背景
        int color = view.getDrawingCacheBackgroundColor();
        // A zero background color keeps the cache transparent. When the old color was not zero,
        // the existing cache was drawn with that color, so it is destroyed and buildDrawingCache
        // redraws it.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // The cache can be null, for example when the view has no size yet, and the caller then
        // receives null.
        if (cacheBitmap == null) {
            return null;
        }
        // The cache is copied because destroyDrawingCache on the next line releases the cached
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

}

/*
 * Builds WeChat media messages for an image, a web page or plain text and hands them to the shared
 * IWXAPI in TheApplication.mWxApi. Each share method fills a WXMediaMessage and may attach a JPEG
 * thumbnail made by thumb. It then passes the message to send, which wraps it in a
 * SendMessageToWX.Req for the given scene. When mWxApi is null, send does nothing and
 * isWeiXinAppInstall reports false, so callers get no error.
 */
package com.jalredex.soexpress.utils;

import android.graphics.Bitmap;

import com.jalredex.soexpress.TheApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * WeChat sharing through TheApplication.mWxApi. scene 0 is a chat, 1 is Moments (the values of
 * SendMessageToWX.Req.WXSceneSession and WXSceneTimeline).
 */
public class WRKShareUtil {

    private static final int THUMB_SIZE = 120;
    private static final WRKShareUtil INSTANCE = new WRKShareUtil();

    private WRKShareUtil() {
    }

    public static WRKShareUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Also false when the API object was never created.
     */
    public boolean isWeiXinAppInstall() {
        IWXAPI api = TheApplication.mWxApi;
        return api != null && api.isWXAppInstalled();
    }

    public void shareImgeBitmap2Wx(int scene, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The full bitmap becomes the shared image, and a downscaled copy becomes the preview
        // shown in the chat.
        msg.thumbData = thumb(bitmap);
        send("img", msg, scene);
    }

    /**
     * x is accepted for the caller's sake and not used.
     */
    public void shareUrlToWx(String url, String title, String description, Bitmap thumb, int scene, int x) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Without a bitmap, the page is sent with no thumbnail data.
        if (thumb != null) {
            msg.thumbData = thumb(thumb);
        }
        send("webpage", msg, scene);
    }

    public void shareTextToWx(String text, int scene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        // The description repeats the text itself.
        msg.description = text;
        send("text", msg, scene);
    }

    private void send(String type, WXMediaMessage msg, int scene) {
        IWXAPI api = TheApplication.mWxApi;
        if (api == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix followed by the current milliseconds gives each request a distinct
        // transaction string.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // The boolean returned by sendReq is discarded, so callers cannot tell whether the request
        // left the app.
        api.sendReq(req);
    }

    /** A small JPEG, well under WeChat's 32 KB thumbnail limit. */
    private static byte[] thumb(Bitmap bitmap) {
        // Scales so the longer side becomes THUMB_SIZE. A 1080x720 bitmap gives a scale of 0.111
        // and so 120x80, and a 60x40 one is scaled up by 2 to the same size.
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Math.max(1, ...) keeps each side at least one pixel; for a 2000x5 strip the short side
        // would otherwise round 0.3 down to 0.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // createScaledBitmap can return the source itself when the size is unchanged, and
        // recycling it then would ruin the caller's bitmap.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }
}

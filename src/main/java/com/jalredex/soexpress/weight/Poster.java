/*
 * Custom RelativeLayout that renders one share poster: a background image with a QR code of url
 * placed at a relative position. Everything is built once in initView, which the constructor
 * calls. initView inflates layout_poster, picks the background from backgroundType and the header
 * language, generates the QR bitmap and sets its margins. The setters only change fields and leave
 * the built views as they are. showVTop switches between the top overlay and the checked mark.
 */
package com.jalredex.soexpress.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.ZXingUtils;

public class Poster extends RelativeLayout {
    private String url;
    private float mX,mY;
    private int backgroundType=0;//背景类型
    private Context mContext;
    private View view, vTop;
    /**
     * The QR bitmap generated from url at construction, 60 dp square; getQrcode returns it.
     */
    private Bitmap qrcode;
    private ImageView ivBg, ivQrCode, ivChecked;

    /**
     * x and y are fractions of a 152×276 dp area. backgroundType 0–2 picks a background, and other
     * values leave ivBg without one.
     */
    public Poster(Context context, String url,float x,float y,int backgroundType) {
        super(context);
        this.mContext = context;
        this.url = url;
        this.mX=x;
        this.mY=y;
        this.backgroundType=backgroundType;
        initView();
    }

    public void initView() {
        // Inflated with no parent, so the layout parameters on the XML root are not kept; addView
        // below gives the view default parameters instead.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_poster, null);
        vTop = view.findViewById(R.id.vtop);
        ivChecked = view.findViewById(R.id.iv_checked);
        ivQrCode = view.findViewById(R.id.iv_qrcode);
        ivBg = view.findViewById(R.id.iv_bg);
        switch (backgroundType){
            case 0:
                // The RU header language picks the Russian variant of each background.
                if(LanguageUtil.getHeaderLan().equals("RU")){
                    ivBg.setBackgroundResource(R.mipmap.poster_ru1);
                }else{
                    ivBg.setBackgroundResource(R.mipmap.poster1);
                }
                break;
            case 1:
                if(LanguageUtil.getHeaderLan().equals("RU")){
                    ivBg.setBackgroundResource(R.mipmap.poster2_ru);
                }else{
                    ivBg.setBackgroundResource(R.mipmap.poster2);
                }
                break;
            case 2:
                if(LanguageUtil.getHeaderLan().equals("RU")){
                    ivBg.setBackgroundResource(R.mipmap.poster3_ru);
                }else{
                    ivBg.setBackgroundResource(R.mipmap.poster3);
                }
                break;
        }
        qrcode = ZXingUtils.createQRCode(url,DeviceUtils.dip2px(mContext,60.0f));
        RequestOptions options = new RequestOptions()
                .centerCrop();
        // Loaded through Glide with the application context, so the load is not tied to a screen's
        // lifecycle.
        Glide.with(TheApplication.getInstance()).load(qrcode).apply(options).into(ivQrCode);
        // The cast requires the parent of iv_qrcode in layout_poster to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivQrCode.getLayoutParams();
        // Example: x 0.5 and y 0.25 give margins of 76 dp and 69 dp, which are converted to pixels
        // below.
        float left=mX*152;
        float top=mY*276;
        layoutParams.leftMargin= (int)DeviceUtils.dip2px(mContext,left);
        layoutParams.topMargin=(int)DeviceUtils.dip2px(mContext,top);
        ivQrCode.setLayoutParams(layoutParams);
        addView(view);
    }



    /**
     * Shows vTop and hides ivChecked, or the reverse. initView sets both together, so checking
     * only vTop covers both.
     */
    public void showVTop(boolean isShow) {
        if (vTop != null) {
            vTop.setVisibility(isShow ? VISIBLE : GONE);
            ivChecked.setVisibility(isShow ? GONE : VISIBLE);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getmX() {
        return mX;
    }

    public void setmX(float mX) {
        this.mX = mX;
    }

    public float getmY() {
        return mY;
    }

    public void setmY(float mY) {
        this.mY = mY;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public Bitmap getQrcode() {
        return qrcode;
    }

    public void setQrcode(Bitmap qrcode) {
        this.qrcode = qrcode;
    }
}

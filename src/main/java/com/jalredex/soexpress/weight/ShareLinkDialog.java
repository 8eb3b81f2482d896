/*
 * Shows a share sheet anchored to the bottom of the screen with three tappable rows. Tapping a row
 * passes a type constant to the OnShareClickListener given at construction, and the dialog then
 * dismisses itself. The constructor configures the window, and onCreate inflates and wires the
 * rows. What sharing actually happens is decided by the listener's onShare.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalredex.soexpress.R;

public class ShareLinkDialog extends Dialog {

    private LinearLayout liFaceBook;
    private LinearLayout liMessenger;
    private LinearLayout liMore;
    private Activity context;
    private OnShareClickListener onShareClickListener;
    private String url="";
    private View view;

    /**
     * The listener must not be null, because each row's click calls it without a check. Gravity
     * and size are set on the window here, before onCreate, so the dialog opens at the bottom at
     * full screen width, with height following its content.
     */
    public ShareLinkDialog(Activity context, String url,OnShareClickListener onShareClickListener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.url=url;
        this.onShareClickListener=onShareClickListener;
        Window window = getWindow();
        WindowManager.LayoutParams params;
        //以弹出方式显示
        window.setGravity(Gravity.BOTTOM);
        //去掉周围的白边
        window.getDecorView().setPadding(0, 0, 0, 0);
        params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share_link, null);
        liFaceBook=view.findViewById(R.id.li_facebook);
        liFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onShare runs before dismiss, so the dialog is still showing while the listener
                // handles the tap.
                onShareClickListener.onShare(TYPEFACEBOOK);
                dismiss();
            }
        });
        liMessenger=view.findViewById(R.id.li_messenger);
        liMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onShareClickListener.onShare(TYPEMESSENGER);
                dismiss();

            }
        });
        liMore=view.findViewById(R.id.li_more);
        liMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickListener.onShare(TYPEMORE);
                dismiss();
            }
        });
        setContentView(view);
    }




    /**
     * Values 2 to 4 are the ones this dialog's rows pass to onShare.
     */
    public static final int TYPEFACEBOOK = 2; //facebook
    public static final int TYPEMESSENGER = 3; //messenger
    public static final int TYPEMORE = 4; //发送驿事更多

    public static final int TYPEWECHAT = 0; //微信
    public static final int TYPEMOMENT = 1; //微信朋友圈

    /**
     * Receives one TYPE constant per row tap, and the dialog dismisses right after onShare
     * returns.
     */
    public interface OnShareClickListener{
        void onShare(int type);
    }


}

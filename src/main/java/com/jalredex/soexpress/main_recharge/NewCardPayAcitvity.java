/*
 * Screen where the user enters a card number and pays with it as a prepaid card. onCreate binds
 * the views and takes the application's shared Volley queue. It enables the save button only while
 * the number field holds text. Save trims the number, rejects an empty one, and posts it to
 * Config.cardPayUrl. On success it opens PayResultActivity with result "ok" and empties the field;
 * on failure it shows the server's error message as a top toast.
 */
package com.jalredex.soexpress.main_recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.NewStringRequest;
import com.jalredex.soexpress.utils.TextWatcherImpl;
import com.jalredex.soexpress.utils.ToastUtils;

/*新增储值卡Activity*/
public class NewCardPayAcitvity extends AppCompatActivity {
    @BindView(R.id.iv_back) ImageView ivBack;
    /**
     * Title text, set in onCreate to the prepaid-card payment label.
     */
    @BindView(R.id.tv_title) TextView Titletv;
    /**
     * Enabled and disabled by the text watcher on etNum.
     */
    @BindView(R.id.btn_save) Button Savebtn;
    @BindView(R.id.et_num) EditText etNum;

    /**
     * Shared Volley queue taken from TheApplication, so requests from this screen run alongside
     * the rest of the app's traffic.
     */
    private RequestQueue myQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_card_pay_acitvity);
        ButterKnife.bind(this);
        Titletv.setText(R.string.pay_by_prepaid_card);
        ivBack.setVisibility(View.VISIBLE);
        myQueue = TheApplication.getInstance().queue;

        // The watcher fires on every edit, including the setText("") after a successful payment,
        // which turns save off again.
        etNum.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed length is checked here, so a field holding only spaces enables the
                // button, and save() then rejects it as empty.
                Savebtn.setEnabled(s.length() > 0);
            }
        });
    }

    /**
     * ButterKnife sends clicks on both views here; the view id picks the action.
     */
    @OnClick({R.id.iv_back,R.id.btn_save})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops focus from the number field whenever the screen leaves the foreground.
        etNum.clearFocus();
    }

    /**
     * Sends the entered card number for payment, or shows a toast and sends nothing when it is
     * blank.
     */
    public void save(){
        String num=etNum.getText().toString().trim();
        // A number of only spaces trims to empty and is refused here.
        if(TextUtils.isEmpty(num)){
            ToastUtils.showTopToast(null, NewCardPayAcitvity.this, R.string.card_no_can_not_be_empty);
            return;
        }

        // POST to Config.cardPayUrl carrying the trimmed number; the two listeners below handle
        // success and failure.
        myQueue.add(new NewStringRequest(Request.Method.POST, Config.cardPayUrl, num, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The result screen gets "ok", which PayResultActivity treats as a success.
                Intent intent = new Intent(NewCardPayAcitvity.this, PayResultActivity.class);
                intent.putExtra("result", "ok");
                startActivity(intent);
                // Cleared after the result screen starts, so the field is empty and save is
                // disabled when the user comes back.
                etNum.setText("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is assumed to be a MyError; its message is what the user sees.
                MyError myError = (MyError) error;
                String errorMsg = myError.getErrorMsg();
                if (errorMsg.equals("此充值卡不可用") || errorMsg.equals("Card disable")) {
                    ToastUtils.showTopToast(null, NewCardPayAcitvity.this, errorMsg);
                } else {
                    ToastUtils.showTopToast(null, NewCardPayAcitvity.this, errorMsg);
                }
            }
        },NewCardPayAcitvity.this,true));
    }

    /**
     * Gives callers direct access to the number field.
     */
    public EditText getEditText(){
        return etNum;
    }
}

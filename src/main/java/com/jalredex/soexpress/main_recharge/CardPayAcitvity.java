/*
 * Lets the user pay with a prepaid card number. onCreate binds the layout, sets the title and
 * takes the shared request queue; a save click then trims the entered number, rejects it when
 * empty, and otherwise posts it to the card-pay endpoint. On success it opens PayResultActivity
 * with result "ok" and closes this screen. A failure carrying the fixed card-unusable message
 * shows it, opens PayResultActivity with "erro" and closes, while any other failure only shows the
 * message and leaves the screen open so the number can be corrected.
 */
package com.jalredex.soexpress.main_recharge;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalredex.soexpress.utils.ToastUtils;

public class CardPayAcitvity extends AppCompatActivity {


    @BindView(R.id.btn_save)
    Button Savebtn;
    @BindView(R.id.btn_cancel)
    Button Cancelbtn;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.Back_iv)
    ImageView Backiv;
    @BindView(R.id.Title_tv)
    TextView Titletv;
    private RequestQueue myQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay_acitvity);
        // Binding must come before Titletv is touched, since the annotated view fields stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this);
        Titletv.setText(R.string.pay_by_prepaid_card);
        // The queue is held by the application, so requests sent from this screen share it with
        // those of other screens.
        myQueue = TheApplication.getInstance().queue;
    }

    @OnClick({R.id.btn_save, R.id.btn_cancel, R.id.Back_iv, R.id.Title_tv})
    public void onViewClicked(View view) {
        // Cancel, the back arrow and the title all just close the screen; only save sends
        // anything.
        switch (view.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_cancel:
            case R.id.Back_iv:
                finish();
                break;
            case R.id.Title_tv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 充值卡支付
     */
    public void save() {

        // Trimming means input of only spaces counts as empty and is rejected before any request
        // is built.
        final String num = etNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showTopToast(getWindow().getDecorView(),this,R.string.card_no_can_not_be_empty);
            return;
        }
//构造充值卡支付请求
        NewStringRequest cardPayRequest = new NewStringRequest(Request.Method.POST, Config.cardPayUrl, num, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent intent = new Intent(CardPayAcitvity.this, PayResultActivity.class);
                intent.putExtra("result", "ok");
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is cast to MyError to read the message text returned for the failed
                // request.
                String errorMsg= ((MyError) volleyError).getErrorMsg();
                // Only this exact message is treated as a final result; the match is
                // character-exact, so any other wording falls through to the plain toast below.
                if (errorMsg.equals("此充值卡不可用")){
                    ToastUtils.showTopToast(getWindow().getDecorView(),CardPayAcitvity.this,errorMsg);

                    Intent intent = new Intent(CardPayAcitvity.this, PayResultActivity.class);
                    intent.putExtra("result", "erro");
                    startActivity(intent);
                    finish();
                    return;
                }
                ToastUtils.showTopToast(getWindow().getDecorView(),CardPayAcitvity.this,errorMsg);

            }
        }, this,true);
        myQueue.add(cardPayRequest);
    }
}

/*
 * Shows the outcome of a recharge and, after a success, claims a pending coupon. onCreate reads
 * the "result" extra. "erro" shows the failure image and text. Any other value reads the pending
 * activity id, coupon id and coupon name from TheApplication and asks for the coupon when both ids
 * are set. Both outcomes post MessageEvent(10) on the default EventBus, and a success also posts
 * MessageEvent(11). getCoupon clears the pending coupon state whether the request succeeds or
 * fails, so a later result screen does not try to claim it again.
 */
package com.jalredex.soexpress.main_recharge;

import android.os.Bundle;
import android.widget.Button;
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
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*支付结果Activity*/
public class PayResultActivity extends AppCompatActivity {

    @BindView(R.id.iv_back) ImageView Backiv;
    @BindView(R.id.tv_title) TextView Titletv;
    @BindView(R.id.btn_back) Button Backbtn;
    @BindView(R.id.paylog) ImageView paylog;
    @BindView(R.id.tv_result) TextView tvResult;

    /**
     * Outcome passed by the screen that opened this one, such as "ok" from NewCardPayAcitvity.
     */
    private String result;

    private RequestQueue myQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Taken before binding. It is first used only when getCoupon runs.
        myQueue = TheApplication.getInstance().queue;
        ButterKnife.bind(this);
        Titletv.setText(R.string.recharge_result);
        // The extra must be present: a missing one returns null, and the equals call below would
        // throw.
        result = getIntent().getStringExtra("result");
        if(result.equals("erro")){
            // Subscribers to event 10 are notified on both the failure and the success paths.
            EventBus.getDefault().post(new MessageEvent(10));
            paylog.setBackgroundResource(R.mipmap.pyalog1);
            tvResult.setText(R.string.payment_failure);
        }else {
            int payActiveId = TheApplication.getInstance().getPayActiveId();
            int payCouponId = TheApplication.getInstance().getPayCouponId();
            String couponName = TheApplication.getInstance().getCouponName();
            EventBus.getDefault().post(new MessageEvent(10));
            // -1 marks "no pending coupon", and both ids must be set before a claim is sent.
            if(payActiveId!=-1&&payCouponId!=-1) {
                getCoupon(payActiveId, payCouponId, couponName);
            }
            // Posted right after the coupon request is queued, before its reply arrives.
            EventBus.getDefault().post(new MessageEvent(11));
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.btn_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * POSTs the coupon and activity ids to Config.getCoupon. Only a reply of 0 is reported to the
     * user.
     */
    public void getCoupon(int activeId,int couponId,String name){
        Map<String, String> map = new HashMap<>();
        map.put("couponId",couponId+"");
        map.put("merchantActivityId",activeId+"");
        myQueue.add(new MyStringRequest(Request.Method.POST, Config.getCoupon, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body must be a plain integer; only 0 shows the toast naming the coupon.
                int status=Integer.parseInt(response);
                if(status==0){
                    ToastUtils.showTopToast(getWindow().getDecorView(), PayResultActivity.this,
                            getString(R.string.you_have_successfully_receive_xxx_go_to_view_it,name));
                }
                // Reset whatever the status, so the same coupon is not requested again.
                TheApplication.getInstance().setCouponName("");
                TheApplication.getInstance().setPayCouponId(-1);
                TheApplication.getInstance().setPayActiveId(-1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String errorMsg = myError.getErrorMsg();
                // On failure the pending coupon state is cleared the same way, and nothing is
                // shown.
                TheApplication.getInstance().setCouponName("");
                TheApplication.getInstance().setPayCouponId(-1);
                TheApplication.getInstance().setPayActiveId(-1);
            }
        },PayResultActivity.this,false));
    }
}

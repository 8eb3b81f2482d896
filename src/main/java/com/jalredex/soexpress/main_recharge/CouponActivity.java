/*
 * Lets the user pick one coupon to apply, or choose none, and reports the choice back through
 * EventBus before closing. onCreate reads the coupon id already applied from the intent, queues an
 * asynchronous POST for the coupon list, and wires the "don't use" row and checkbox. The Volley
 * response later fills the list and passes the current id to the adapter so that coupon shows as
 * selected. A tap on a row, the "don't use" row or the checkbox posts a MessageEvent with code 9
 * and finishes.
 */
package com.jalredex.soexpress.main_recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.adapter.CouponAdapter;
import com.jalredex.soexpress.entity.AllCouponEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest1;
import com.jalredex.soexpress.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CouponActivity extends AppCompatActivity {


    @BindView(R.id.iv_back)
    ImageView Backiv;
    @BindView(R.id.tv_title)
    TextView Titletv;
    private CouponAdapter couponAdapter;
    private List<AllCouponEntity> datas = new ArrayList<>();

    @BindView(R.id.rc)
    RecyclerView recyclerView;
    private RequestQueue myQueue;
    @BindView(R.id.li2)
    LinearLayout liDontUse;
    @BindView(R.id.cb1)
    CheckBox cbDontUse;
    @BindView(R.id.re_nodata)
    RelativeLayout reNodata;
    /**
     * Id of the coupon the caller already applied; -1 means none, which leaves the "don't use"
     * checkbox ticked.
     */
    private int curCoupnId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        // A missing "id" extra yields -1, so opening the screen without one starts with "don't
        // use" selected.
        curCoupnId = getIntent().getIntExtra("id",-1);
        Titletv.setText(R.string.coupon);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        // This only queues the request; Volley delivers the response later on the main thread,
        // after onCreate returns, so initView has wired the listeners before any rows appear.
        getCoupons();
        initView();
    }

    public void initView() {
        if(curCoupnId == -1){
            cbDontUse.setChecked(true);
        }
        liDontUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbDontUse.setChecked(true);
                // Code 9 is posted with no data attached, unlike a coupon selection, which sends
                // the same code carrying the coupon.
                MessageEvent messageEvent = new MessageEvent(9);
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });

        // The checkbox takes its own clicks instead of passing them to the row, so it needs the
        // same handler; without it, tapping the box would only toggle it and leave the screen
        // open.
        cbDontUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbDontUse.setChecked(true);
                MessageEvent messageEvent = new MessageEvent(9);
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });
    }

    /**
     * Both the back arrow and the title close the screen without posting any event.
     */
    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
        }
    }

    public void getCoupons() {
        Map<String,Object> params = new HashMap<>();
        // The status filter is sent as a one-element list holding 0, together with usageType 0.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        params.put("couponStatus",list);
        params.put("usageType",0);
        MyStringRequest1 couponRequest = new MyStringRequest1(
                Request.Method.POST, Config.getCouponList, params,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        String jsonStr = (String) response;
                        try {
                            Type couponListType = new TypeToken<List<AllCouponEntity>>() {
                            }.getType();
                            // A parse failure lands in the catch, which only logs, so the
                            // no-data view keeps its previous state. An empty body parses to null
                            // and counts as zero coupons.
                            List<AllCouponEntity> list = new Gson().fromJson(jsonStr, couponListType);
                            datas.clear();
                            if (list != null) {
                                datas.addAll(list);
                            }
                            if(datas.isEmpty()){
                                reNodata.setVisibility(View.VISIBLE);
                            }else {
                                reNodata.setVisibility(View.GONE);
                                // The adapter receives the freshly parsed list rather than datas,
                                // so the two hold separate lists with the same items; a new
                                // adapter and layout manager are built on every non-empty
                                // response.
                                couponAdapter = new CouponAdapter(R.layout.item_coupon, list,new CouponAdapter.OnSelectListener() {
                                    @Override
                                    public void onSelect(AllCouponEntity item) {
                                        // A selection posts code 9 with the chosen coupon as its
                                        // data, then closes the screen.
                                        MessageEvent messageEvent = new MessageEvent(9);
                                        messageEvent.setData(item);
                                        EventBus.getDefault().post(messageEvent);
                                        finish();
                                    }
                                });
                                LinearLayoutManager layoutManager = new LinearLayoutManager(CouponActivity.this);

                                recyclerView.setAdapter(couponAdapter);
                                recyclerView.setLayoutManager(layoutManager);
                                // Marks the coupon passed in the intent as selected; with -1 no
                                // row is preselected and the checkbox stays ticked.
                                if(curCoupnId!=-1){
                                    couponAdapter.setSelectedId(curCoupnId);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The cast requires every error delivered through MyStringRequest1 to be a
                        // MyError; its message is shown as a toast at the top of the window.
                        MyError myError = (MyError) error;
                        String errorMsg = myError.getErrorMsg();
                        ToastUtils.showTopToast(getWindow().getDecorView(),
                                CouponActivity.this, errorMsg);
                    }
                },this, true);
        myQueue.add(couponRequest);
    }
}

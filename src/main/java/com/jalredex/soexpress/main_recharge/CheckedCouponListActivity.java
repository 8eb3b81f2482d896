/*
 * Shows the merchant's verified coupons in a list that can be filtered by period. onCreate binds
 * the views, attaches GroupedListAdapter1 to the checkedCoupons list and fetches once. Choosing an
 * option in DateFilterDialog maps it into the time field and fetches again. getChecked builds a
 * GET URL from the merchant id, adding a time query parameter when a filter is set. The response
 * is parsed as a JSON array, replaces the list contents, refreshes the adapter and toggles the
 * no-data view; a failed request only shows the error message.
 */
package com.jalredex.soexpress.main_recharge;

import android.os.Bundle;
import android.view.View;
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
import com.jalredex.soexpress.adapter.GroupedListAdapter1;
import com.jalredex.soexpress.entity.CheckedCoupon;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.DateFilterDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckedCouponListActivity extends AppCompatActivity {


    @BindView(R.id.Back_iv)
    ImageView ivBack;
    @BindView(R.id.Title_tv)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.re_nodata)
    RelativeLayout reNodata;
    private RequestQueue myQueue;
    /**
     * -1 means no filter, so no query is added; 1 and 2 are sent as they are, and their meaning is
     * up to the server.
     */
    private int time = -1;
    private GroupedListAdapter1 groupedListAdapter1;
    /**
     * The adapter is given this same list object, and each response clears and refills it in place
     * rather than replacing the reference.
     */
    private List<CheckedCoupon> checkedCoupons = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checked_coupon_list);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.verified_coupon);
        myQueue = TheApplication.getInstance().queue;

        groupedListAdapter1 = new GroupedListAdapter1(this, checkedCoupons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setAdapter(groupedListAdapter1);
        // The first fetch runs only after the adapter is attached, so the response always has an
        // adapter to update.
        recycler.setLayoutManager(layoutManager);

        getChecked();
    }

    @OnClick({R.id.Back_iv, R.id.Title_tv, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.Back_iv:
            case R.id.Title_tv:
                finish();
                break;
            case R.id.tv_right:

                DateFilterDialog dialog = new DateFilterDialog(this, new DateFilterDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int id) {
                        // Worked case: option 0 sets time to 1, and the fetch URL ends in
                        // "?time=1". Option 2 resets time to -1, so the next URL has no query. Any
                        // other id leaves time unchanged and still refetches.
                        switch (id) {
                            case 0:
                                time = 1;
                                break;

                            case 1:
                                time = 2;
                                break;
                            case 2:
                                time = -1;
                                break;
                        }
                        getChecked();
                    }
                });
                dialog.show();
                break;
        }
    }

    public void getChecked() {

        int id = UserUtils.getMerchantId();

        // params stays empty because the filter travels in the URL query instead.
        HashMap<String, String> params = new HashMap<>();
        // The merchant id is appended straight to the path, e.g. id 42 makes the URL end in "42"
        // before any query.
        String url = Config.getCheckedCouponList + id;
        if (time != -1) {
            url = url + "?time=" + time;
        }
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.GET, url, params,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {

                        String result = (String) response;
                        try {
                            // The anonymous TypeToken subclass keeps the element type
                            // CheckedCoupon, which a plain class literal would lose to erasure, so
                            // Gson builds CheckedCoupon objects.
                            Type type = new TypeToken<List<CheckedCoupon>>() {
                            }.getType();
                            List<CheckedCoupon> checkedCoupons1 = new Gson().fromJson(result, type);
                            // Clearing happens only after parsing succeeds, so a malformed body
                            // leaves the previous list on screen.
                            checkedCoupons.clear();
                            // An empty body parses to null and counts as zero coupons.
                            if (checkedCoupons1 != null) {
                                checkedCoupons.addAll(checkedCoupons1);
                            }
                            groupedListAdapter1.update(checkedCoupons);
                            if (checkedCoupons.isEmpty()) {
                                reNodata.setVisibility(View.VISIBLE);
                            } else {
                                reNodata.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // A body that is not a JSON array of coupons ends here and is only
                            // logged, leaving the list and the no-data view as they were.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On failure the list keeps its previous contents; only the message is shown.
                String errorMsg = ((MyError) volleyError).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), CheckedCouponListActivity.this, errorMsg);


            }
        }, this, true);
        myQueue.add(stringRequest);


    }
}

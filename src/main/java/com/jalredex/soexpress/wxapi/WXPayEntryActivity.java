/*
 * Shows the outcome of a WeChat payment. onCreate sets up the result screen, binds its views with
 * ButterKnife and hands the launching intent to the IWXAPI, which calls onResp. A nonzero error
 * code switches the image and text to the failure state, while success posts MessageEvent(11) on
 * the default EventBus for its subscribers. onNewIntent repeats this for an intent delivered to a
 * running instance, and the three header views close the screen.
 */
package com.jalredex.soexpress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @BindView(R.id.btn_back)
    Button Backbtn;

    @BindView(R.id.iv_back)
    ImageView Backiv;

    @BindView(R.id.tv_title)
    TextView Titletv;

    @BindView(R.id.li_tbar)
    LinearLayout Tbarli;

    @BindView(R.id.paylog)
    ImageView paylog;

    @BindView(R.id.tv_result)
    TextView tvResult;

    private IWXAPI api;
    private RequestQueue myQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        myQueue = TheApplication.queue;

        Titletv.setText(R.string.recharge_result);

        api = WXAPIFactory.createWXAPI(this, Config.WEICHATID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent() returns it instead of the original one.
		setIntent(intent);
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // An errCode of 0 is ERR_OK; cancellation and other errors are nonzero and all show the
        // failure state.
        if (resp.errCode != 0) {
            paylog.setBackgroundResource(R.mipmap.pyalog1);
            tvResult.setText(R.string.payment_failure);
        } else {
            EventBus.getDefault().post(new MessageEvent(11));
        }
	}

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.btn_back})
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

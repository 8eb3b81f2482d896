/*
 * Lets the user pick one of two modes shown as checkboxes. initData checks the box matching the
 * value UserUtils stores under "Mode"; a tap on either row checks its box, stores "1" or "2", and
 * finishes with the mode's display name. Back arrow and title finish without setting a result.
 */
package com.jalredex.soexpress.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.utils.UserUtils;

public class ModeSelectActivity extends AppCompatActivity {
    /**
     * Key for the display name returned to the caller.
     */
    public static final String EXTRA_MODE_NAME = "extra_line_entity";
    public static final int REQUEST_CODE_SELECT_MODE = 0x00001000;
    /**
     * The caller must compare the result code with this value; finishAndTransfer never uses
     * RESULT_OK.
     */
    public static final int RESULT_CODE_SELECT_MODE_SUCCESS = 0x00002000;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * ck_use1 is the smart-mode box and ck_use the global one, as initData and onViewClicked use
     * them.
     */
    @BindView(R.id.ck_use1)
    protected CheckBox ckSmart;
    @BindView(R.id.ck_use)
    protected CheckBox ckGlobal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_select);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.choose_mode);
        initData();
    }

    private void initData() {
        // A stored mode of "1" checks ckGlobal. An empty value or any other value, "2" included,
        // checks ckSmart.
        if (UserUtils.getMode("Mode").equals("")) {
            ckSmart.setChecked(true);
            ckGlobal.setChecked(false);
        } else if (UserUtils.getMode("Mode").equals("1")) {
            ckGlobal.setChecked(true);
            ckSmart.setChecked(false);
        } else {
            ckSmart.setChecked(true);
            ckGlobal.setChecked(false);
        }
    }

    /**
     * li_global selects the global mode and li_parent the smart mode.
     */
    @OnClick({R.id.iv_back, R.id.tv_title,R.id.li_global, R.id.li_parent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.li_global:
                ckGlobal.setChecked(true);
                ckSmart.setChecked(false);
                // "1" is the value initData tests for when checking ckGlobal.
                UserUtils.setMode("1");
                // The stored code and the returned name differ: UserUtils keeps "1", while the
                // caller gets the localized global-mode string.
                finishAndTransfer(getString(R.string.global_mode));
                break;
            case R.id.li_parent:
                ckSmart.setChecked(true);
                ckGlobal.setChecked(false);
                UserUtils.setMode("2");
                finishAndTransfer(getString(R.string.smart_mode));
                break;
        }
    }

    /**
     * Sets the result before finish so it is delivered when this activity closes.
     */
    private void finishAndTransfer(String name) {
        Intent data = new Intent();
        data.putExtra(EXTRA_MODE_NAME, name);
        ModeSelectActivity.this.setResult(RESULT_CODE_SELECT_MODE_SUCCESS, data);
        finish();
    }
}

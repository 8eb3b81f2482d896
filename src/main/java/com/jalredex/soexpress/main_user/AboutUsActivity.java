/*
 * Shows the app's label and its version name, both read from the package manager; the back arrow
 * and the title both close the screen.
 */
package com.jalredex.soexpress.main_user;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.base.BaseActivity;

/**
 * About: the app name and its version.
 */
public class AboutUsActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAppName;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvAppName = findViewById(R.id.tv_app_name);
        tvVersion = findViewById(R.id.tv_version);

        tvTitle.setText(R.string.about_us);
        // One listener serves both the back arrow and the title.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ivBack.setOnClickListener(back);
        tvTitle.setOnClickListener(back);

        tvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // Starts empty so that, if the lookup throws, the version line is still formatted, just
        // with an empty version.
        String versionName = "";
        try {
            // Flags 0 asks for the basic PackageInfo of this app's own package; the checked
            // NameNotFoundException is only logged.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText(getString(R.string.version_xxx, versionName));
    }
}

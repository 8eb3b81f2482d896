/*
 * Shows a stored full-screen advertisement, either a muted video or an image loaded from a file in
 * external storage, with a skip label that counts down from three seconds. When the countdown ends
 * or the label is tapped, it opens the main screen for a logged-in user or the login check screen
 * otherwise, forwarding the notification flag and type it received, then finishes. Tapping the ad
 * opens its link in another app and stops the countdown. onResume restarts the countdown from the
 * seconds last shown, so returning from the link resumes the wait. The click handlers, the
 * lifecycle methods and countDown all share one timer field.
 */
package com.jalredex.soexpress.main.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dueeeke.videoplayer.player.VideoView;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.utils.UserUtils;

import java.io.File;

public class ADActivity extends AppCompatActivity {
    private ImageView ivBg;
    private VideoView videoView;
    private TextView tvJump;
    private RequestQueue myQueue;
    CountDownTimer timer;
    /**
     * An empty value means ad taps do nothing; otherwise it holds the link read from UserUtils in
     * onCreate.
     */
    private String jumpUrl = "";
    private boolean isFromNotice = false;
    private String noticeJumpType = "";
    /**
     * Seconds left on the skip countdown; onTick lowers it, so a countdown restarted by onResume
     * continues from the last shown value rather than from three.
     */
    int time = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        // Read here only to be passed on to MainActivity, with the same extra names SplashActivity
        // uses.
        isFromNotice = getIntent().getBooleanExtra("fromNotice", false);
        noticeJumpType = getIntent().getStringExtra("type");

        myQueue = TheApplication.getInstance().queue;

        ivBg = (ImageView) findViewById(R.id.iv_bg);
        videoView = (VideoView) findViewById(R.id.videoview);
        tvJump = (TextView) findViewById(R.id.tv_jump);

        jumpUrl = UserUtils.getAdJumpUrl();

        videoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is not finished here, so after the link's viewer closes, onResume
                // restarts the countdown with the remaining seconds.
                if (!jumpUrl.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(jumpUrl));
                    startActivity(intent);
                    if(timer!=null){
                        timer.cancel();
                    }
                }
            }
        });

        ivBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!jumpUrl.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(jumpUrl));
                    startActivity(intent);
                    if(timer!=null){
                        timer.cancel();
                    }
                }
            }
        });


        int type = UserUtils.getAdType();
        switch (type) {
            case 1:
                videoView.setVisibility(View.VISIBLE);
                ivBg.setVisibility(View.GONE);
                String path = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + UserUtils.getAdFileName();
                videoView.setUrl(path);
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);  //设置屏幕的缩放模式
                videoView.start();
                videoView.setMute(true); //静音
                break;
            case 0:
                videoView.setVisibility(View.GONE);
                ivBg.setVisibility(View.VISIBLE);
                String path2 = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + UserUtils.getAdFileName();
                RequestOptions options = new RequestOptions()
                        .dontAnimate();
                Glide.with(this)
                        .load(path2)
                        .apply(options)
                        .into(ivBg);
                break;
        }


        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;

                if (UserUtils.isLogin()) {
                    intent = new Intent(ADActivity.this, MainActivity.class);
                    intent.putExtra("fromNotice", isFromNotice);
                    intent.putExtra("type", noticeJumpType);

                    // Any merchant id above zero is forwarded as isMerchant 1, and zero or less as
                    // 0.
                    if (UserUtils.getMerchantId() > 0) {
                        intent.putExtra("isMerchant", 1);
                    } else {
                        intent.putExtra("isMerchant", 0);
                    }
                } else {
                    intent = new Intent(ADActivity.this, LoginCheckActivity.class);
                }
                startActivity(intent);
                // Cancelling keeps onFinish from starting the next screen a second time after this
                // tap.
                if(timer!=null){
                    timer.cancel();
                }
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here rather than in onCreate so that it also restarts after the user returns
        // from the ad link; countDown cancels any earlier timer first.
        countDown();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled as well, so onFinish cannot launch a screen from a destroyed
        // activity.
        videoView.release();
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Normal back handling runs only when the video player reports that it did not use the
        // back press itself.
        if (!videoView.onBackPressed()) {

            super.onBackPressed();
        }
    }

    private void countDown() {
        // only one countdown may run at a time
        if(timer!=null){
            timer.cancel();
        }
        // Length is time seconds with one tick per second; for example, if the last tick saw 1800
        // ms left, time is 1 and a restarted countdown lasts 1000 ms.
        timer = new CountDownTimer(time*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 2999 ms left is shown as 2S.
                time = (int) (millisUntilFinished/1000);
                tvJump.setText(getString(R.string.skip)+"  "+time+"S");

            }

            @Override
            public void onFinish() {
                // Makes the same destination choice as the skip tap, with no cancel needed since
                // the timer has already ended.
                tvJump.setText(R.string.skip);
                Intent intent = null;

                if (UserUtils.isLogin()) {
                    intent = new Intent(ADActivity.this, MainActivity.class);
                    intent.putExtra("fromNotice", isFromNotice);
                    intent.putExtra("type", noticeJumpType);

                    if (UserUtils.getMerchantId() > 0) {
                        intent.putExtra("isMerchant", 1);
                    } else {
                        intent.putExtra("isMerchant", 0);
                    }
                } else {
                    intent = new Intent(ADActivity.this, LoginCheckActivity.class);
                }
                startActivity(intent);

                finish();
            }
        };
        timer.start();
    }



}

/*
 * Collects a feedback text, an e-mail and up to MAX_PHOTOS pictures and posts them to the server.
 * Each picked image is decoded with power-of-two downsampling, re-encoded as a JPEG in the cache
 * directory and kept in photos, which the grid adapter shows; the add tile hides once the list is
 * full. Submitting base64-encodes each file and sends the strings next to content and email. Files
 * still in the list are deleted in onDestroy.
 */
package com.jalredex.soexpress.main_user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.jalredex.soexpress.adapter.FeedBackAdapter;
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest1;
import com.jalredex.soexpress.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback: a text (required), a contact e-mail and up to three photos, posted to Config.feedback
 * with the photos as base64 JPEG strings.
 */
public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvSubmit;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    @BindView(R.id.et_feed)
    EditText etFeed;
    @BindView(R.id.recycler_phone)
    RecyclerView recyclerView;
    @BindView(R.id.re_addphoto)
    LinearLayout reAddphoto;
    @BindView(R.id.et_email)
    EditText mEmail;

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int PICK_PHOTO = 100;
    /**
     * Also the grid's column count, so a full set of photos fits on one row.
     */
    private static final int MAX_PHOTOS = 3;
    /**
     * Longest side of a photo as sent; larger pictures are scaled down before encoding.
     */
    private static final int MAX_SIDE = 1280;

    private RequestQueue myQueue;
    /**
     * The adapter receives this same list, so both it and the add-tile visibility checks read the
     * same size.
     */
    private List<File> photos = new ArrayList<>();
    private FeedBackAdapter feedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
        myQueue = TheApplication.getInstance().queue;
        tvTitle.setText(R.string.feedback);
        tvSubmit.setText(R.string.submit);

        feedBackAdapter = new FeedBackAdapter(this, R.layout.item_feed_back_photo, photos, new FeedBackAdapter.OnDelPhoneListener() {
            @Override
            public void del(File file) {
                // The file is deleted here; the add tile reappears when the list then holds fewer
                // than MAX_PHOTOS entries.
                file.delete();
                reAddphoto.setVisibility(photos.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, MAX_PHOTOS));
        recyclerView.setAdapter(feedBackAdapter);
    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.tv_right, R.id.re_addphoto})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            case R.id.re_addphoto:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a result with no Uri are all ignored.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = copyPhoto(data.getData());
        // copyPhoto returns null on any read or decode failure; a toast is shown and nothing is
        // added.
        if (file == null) {
            ToastUtils.showTopToast(getWindow().getDecorView(), this, R.string.feedback_photo_failed);
            return;
        }
        photos.add(file);
        feedBackAdapter.notifyDataSetChanged();
        reAddphoto.setVisibility(photos.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
    }

    /**
     * Decodes the picked picture, scaled so its longest side is at most MAX_SIDE, into a JPEG in
     * the cache directory. Returns null when it cannot be read.
     */
    private File copyPhoto(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's dimensions without allocating its pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample until the longest side divided by it is at most MAX_SIDE: for
            // 4000 x 3000, 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does not, so sample is
            // 4 and the decode is about 1000 x 750. If the bounds pass failed, both sizes are -1
            // and sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // The millisecond timestamp gives each pick its own name in the cache directory.
            File file = new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            // JPEG at quality 80; the bitmap is recycled right after, since only the file is kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            bitmap.recycle();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void submit() {
        String content = etFeed.getText().toString().trim();
        // The text is trimmed first, so whitespace-only feedback counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showTopToast(getWindow().getDecorView(), this, R.string.feedback_can_not_be_empty);
            return;
        }
        List<String> images = new ArrayList<>();
        // A photo that cannot be read is logged and skipped, so fewer strings than photos may be
        // sent.
        for (File file : photos) {
            try {
                // NO_WRAP keeps each encoded string free of newline characters.
                images.add(Base64.encodeToString(readFile(file), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Object values let the photos entry be a list; MyStringRequest1 takes this Map<String,
        // Object>.
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("email", mEmail.getText().toString().trim());
        params.put("photos", images);
        myQueue.add(new MyStringRequest1(Request.Method.POST, Config.feedback, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                ToastUtils.showTopToast(getWindow().getDecorView(), FeedBackActivity.this, R.string.feedback_success);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), FeedBackActivity.this, errorMsg);
            }
        }, this, true));
    }

    private byte[] readFile(File file) throws Exception {
        // Sized from file.length(); the loop keeps reading because one read may return fewer bytes
        // than asked, and stops early at end of stream.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        int off = 0;
        while (off < bytes.length) {
            int n = in.read(bytes, off, bytes.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        in.close();
        return bytes;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cached JPEGs still listed when the screen goes away, whether or not feedback
        // was sent.
        for (File file : photos) {
            file.delete();
        }
    }
}

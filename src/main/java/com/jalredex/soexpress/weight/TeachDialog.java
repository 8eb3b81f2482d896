/*
 * Shows one tutorial image in a near-full-screen bottom dialog and lets the user save a copy to
 * the photo gallery. bindView sizes a SubsamplingScaleImageView to the window width, with a fixed
 * multiple of that as its height. A tap on the image dismisses the dialog, and a tap on the save
 * text goes to getPermission. getPermission either saves at once or goes through EasyPermissions,
 * whose result comes back via onRequestPermissionsResult into onPermissionsGranted or
 * onPermissionsDenied. The save decodes the same resource the dialog shows.
 */
package com.jalredex.soexpress.weight;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.utils.DeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class TeachDialog extends BaseBottomDialog implements EasyPermissions.PermissionCallbacks {
    private Context mContext;
    private SubsamplingScaleImageView imageView;

    /**
     * The context must be an Activity, because bindView and getHeight cast it.
     */
    public TeachDialog(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_teach;
    }

    @Override
    public void bindView(View v) {

        imageView=v.findViewById(R.id.iv_ad);



        // With a 1080 px wide window, the height becomes (int)(1080 × 13.356) = 14424 px.
        int windowWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width =  windowWidth;
        layoutParams.height =  (int)(windowWidth * 13.356);
        imageView.setLayoutParams(layoutParams);

        imageView.setImage(ImageSource.resource(R.mipmap.teach));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvSave=v.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();
            }
        });



    }

    /**
     * 保存Bitmap
     */
    public void saveBitmap(Bitmap bm, String fileName) {
        // The folder depends on device brand: the listed brands get DCIM/Camera under external
        // storage, and every other device gets DCIM itself. The file name is appended to give, for
        // example, .../DCIM/Tutorial.jpg.
        String path = "";
        if (Build.BRAND.equals("xiaomi") || Build.BOARD.equals("Xiaomi")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equals("Huawei") || Build.BRAND.equals("HONOR") || Build.BRAND.equals("HUAWEI")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        path = path + fileName;
        File file = new File(path);
        // Any existing file of the same name is deleted first, so saving again replaces the
        // earlier copy.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The file is added to MediaStore only when compress reports success; otherwise nothing
            // is reported as saved.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                // The stream is flushed and closed before insertImage, so MediaStore reads a
                // complete JPEG written at quality 90.
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } else {
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
        // The scan broadcast and the toast run only after the image was written.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        Toast.makeText(mContext, "已保存到相册", Toast.LENGTH_SHORT).show();
    }






    @Override
    public int getHeight() {
        // The dialog height is the display height minus the status bar, for example 1920 − 72 =
        // 1848 px, so the sheet covers everything below the status bar.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int h = display.getHeight();
        //获取状态栏高度
        int statusH = DeviceUtils.getStatusBarHeight(mContext);
        //底部弹窗高度
        return h - statusH;
    }



    /**
     * Holds a single entry, which getPermission reads as permissions[0] for its rationale check.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * 权限授予
     */
    private void getPermission() {
        //有权限
        if (EasyPermissions.hasPermissions(mContext, permissions)) {
            // The tutorial resource is decoded to a bitmap here and saved under the fixed name
            // Tutorial.jpg.
            saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.teach), "Tutorial.jpg");
        } else {
            // Once the user has denied it (a rationale is to be shown), the user is sent to the app
            // settings dialog; otherwise, as at the first tap, the runtime request is made.
            if (shouldShowRequestPermissionRationale(permissions[0])) {
                new AppSettingsDialog.Builder(this)
                        .setRationale("没有存储权限，此应用模块无法正常使用。请在系统设置中开启权限")
                        .setTitle("请授予存储权限")
                        .build()
                        .show();
            } else {
                // Request code 1; the user's answer returns through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(this, "您需要开启文件读写权限！", 1, permissions);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The save runs as soon as the grant is reported, so the user does not need to tap save a
        // second time.
        saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.teach), "Tutorial.jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both branches can end in the app settings dialog. A permanent denial always shows it,
        // and any other denial shows it while the permission is still missing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用模块无法正常使用。请在系统设置中开启权限")
                    .setTitle("请授予改权限")
                    .build()
                    .show();
        } else {
            if (!EasyPermissions.hasPermissions(mContext, permissions)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale("打开应用设置界面以修改应用权限")
                        .setTitle("必需权限")
                        .build()
                        .show();
            }
        }
    }

}

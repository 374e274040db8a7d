package com.lannonex.ltr.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.util.OutputImageHelper;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.display.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Avatar crop: shows the centre square of the picked picture; "确定" saves it as a 300 px PNG at
 * OutputImageHelper.imagePath and returns to the profile page (request 3, its upload step).
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    // UserInfoActivity.requestUpload
    private static final int requestCode = 3;
    private static final int outputSize = 300;

    private Bitmap cropped;

    public static void start(Activity activity, Uri uri) {
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class).setData(uri), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        ((TextView) findViewById(R.id.tv_title)).setText("裁剪头像");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_crop_ok).setOnClickListener(this);
        cropped = cropCenter(getIntent().getData());
        if (cropped == null) {
            ToastUtils.show("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(cropped);
    }

    private Bitmap cropCenter(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                return null;
            }
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            return Bitmap.createScaledBitmap(square, outputSize, outputSize, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btn_crop_ok) {
            File file = new File(OutputImageHelper.getAppCacheDir(this, "head"), "head.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                OutputImageHelper.imagePath = file.getAbsolutePath();
                OutputImageHelper.imageReady = true;
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("图片保存失败");
            }
            finish();
        }
    }
}

package com.mivaro.snmessenger.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that UCrop starts: shows the picture and, on Done, writes its centred part with
 * the asked aspect ratio, size and quality to the destination.
 */
public class UCropActivity extends BaseActivity implements View.OnClickListener {

    private Uri mInput;
    private Uri mOutput;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);
        Intent intent = getIntent();
        mInput = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        mOutput = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_done).setOnClickListener(this);
        try {
            mBitmap = decode(mInput);
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no picture to crop");
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
            if (bitmap == null) {
                throw new IOException("cannot read the picture " + uri);
            }
            return bitmap;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.crop_done) {
            try {
                save(crop(mBitmap, getIntent()));
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, mOutput));
                finish();
            } catch (IOException | RuntimeException e) {
                finishWithError(e);
            }
        }
    }

    /**
     * The largest centred part with the aspect ratio (the whole picture when none is given),
     * scaled down to fit the largest size.
     */
    static Bitmap crop(Bitmap source, Intent options) {
        float ratioX = options.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = options.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        int maxX = options.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = options.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            float scale = Math.min((float) maxX / width, (float) maxY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }

    private void save(Bitmap bitmap) throws IOException {
        int quality = getIntent().getIntExtra(UCrop.EXTRA_QUALITY, 90);
        try (OutputStream out = getContentResolver().openOutputStream(mOutput)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot write " + mOutput);
            }
        }
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}

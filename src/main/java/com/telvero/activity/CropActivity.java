/*
 * Crops the picture picked in TKCustomImageActivity (the intent's data uri) to a square in the
 * cropper's CropImageView. Rotate turns it by 90 degrees; crop saves the square, scaled to
 * NODE_SIZE, as files/pattern/crop.png and returns its path in EXTRA_PATH; cancel returns nothing.
 */
package com.telvero.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edmodo.cropper.CropImageView;
import com.selnedor.lib.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key of the result extra that holds the saved crop's absolute path.
     */
    public static final String EXTRA_PATH = "crop_path";
    /**
     * Upper bound for the decoded picture's longer side, which keeps the working bitmap small.
     */
    static final int MAX_SIZE = 1024;
    /**
     * Side length in pixels of the saved square, whatever the size of the crop.
     */
    static final int NODE_SIZE = 256;

    @BindView(R.id.btnRotate)
    RelativeLayout rotateButton;
    @BindView(R.id.btnCrop)
    RelativeLayout cropButton;
    @BindView(R.id.btnCancel)
    RelativeLayout cancelButton;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Must run after setContentView so the bound views exist before their listeners are set.
        ButterKnife.bind(this);
        AppLogger.log("Oncreate CropActivity");
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The fixed 1:1 ratio keeps the crop square, so scaling it to NODE_SIZE by NODE_SIZE does
        // not stretch it.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        Bitmap picture = loadPicture(getIntent().getData());
        // A missing or unreadable picture ends the screen at once with RESULT_CANCELED and returns
        // before any bitmap is set.
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImageBitmap(picture);
    }

    /**
     * Decodes the picture at most MAX_SIZE on its longer side; null when it cannot be read.
     */
    Bitmap loadPicture(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without pixels. The stream is opened again
            // for the second pass because the first one is used up.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logError(e);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRotate:
                cropImageView.rotateImage(90);
                break;
            case R.id.btnCrop:
                try {
                    // The crop is resized to exactly NODE_SIZE square, enlarged when smaller, with
                    // filtering for smoother scaling.
                    Bitmap square = Bitmap.createScaledBitmap(cropImageView.getCroppedImage(), NODE_SIZE, NODE_SIZE, true);
                    // The name is fixed, so each crop overwrites the last one; mkdirs creates the
                    // pattern folder on first use.
                    File file = new File(getFilesDir() + "/pattern/", "crop.png");
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect here.
                    square.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getAbsolutePath()));
                } catch (Exception | OutOfMemoryError e) {
                    // Any failure while cropping or saving returns RESULT_CANCELED, so the caller
                    // never gets a path to a half-written file.
                    AppLogger.logError(e);
                    setResult(RESULT_CANCELED);
                }
                // The activity closes after either result.
                finish();
                break;
            case R.id.btnCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}

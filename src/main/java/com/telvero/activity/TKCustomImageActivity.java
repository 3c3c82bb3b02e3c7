/*
 * Lets the user choose the image the pattern nodes are drawn with: one of twenty shapes or a
 * picture (edit: pick an image, crop it in CropActivity). The choice shows on the SetPatternView;
 * apply saves it as files/pattern/node.png and in LockerSettings, reset goes back to the default
 * nodes, OK applies and closes, back closes without applying, menu shows or hides the shapes.
 */
package com.telvero.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.utils.ViewUtils;
import com.telvero.internal.widget.SetPatternView;
import com.telvero.locker.LockerSettings;

import java.io.File;
import java.io.FileOutputStream;

public class TKCustomImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes chain two steps in onActivityResult: a pick result starts the crop, and a crop
     * result sets the preview.
     */
    static final int REQUEST_PICK_IMAGE = 1;
    static final int REQUEST_CROP_IMAGE = 2;
    /**
     * Index i pairs with the i-th view in onCreate's shapes array; both lists hold 20 entries and
     * must stay the same length and order.
     */
    static final int[] SHAPES = {R.drawable.shap1, R.drawable.shap2, R.drawable.shap3, R.drawable.shap4,
            R.drawable.shap5, R.drawable.shap6, R.drawable.shap7, R.drawable.shap8, R.drawable.shap9,
            R.drawable.shap10, R.drawable.shap11, R.drawable.shap12, R.drawable.shap13, R.drawable.shap14,
            R.drawable.shap15, R.drawable.shap16, R.drawable.shap17, R.drawable.shap18, R.drawable.shap19,
            R.drawable.shap20};

    @BindView(R.id.pattern)
    SetPatternView patternView;
    @BindView(R.id.nodeLayout)
    RelativeLayout nodeLayout;
    @BindView(R.id.editBtn)
    ImageView editBtn;
    @BindView(R.id.applyBtn)
    ImageView applyBtn;
    @BindView(R.id.okBtn)
    Button okBtn;
    @BindView(R.id.resetBtn)
    ImageView resetBtn;
    @BindView(R.id.menu)
    ImageButton menuBtn;
    @BindView(R.id.imbBack)
    ImageButton backBtn;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.shap1)
    ImageView shap1;
    @BindView(R.id.shap2)
    ImageView shap2;
    @BindView(R.id.shap3)
    ImageView shap3;
    @BindView(R.id.shap4)
    ImageView shap4;
    @BindView(R.id.shap5)
    ImageView shap5;
    @BindView(R.id.shap6)
    ImageView shap6;
    @BindView(R.id.shap7)
    ImageView shap7;
    @BindView(R.id.shap8)
    ImageView shap8;
    @BindView(R.id.shap9)
    ImageView shap9;
    @BindView(R.id.shap10)
    ImageView shap10;
    @BindView(R.id.shap11)
    ImageView shap11;
    @BindView(R.id.shap12)
    ImageView shap12;
    @BindView(R.id.shap13)
    ImageView shap13;
    @BindView(R.id.shap14)
    ImageView shap14;
    @BindView(R.id.shap15)
    ImageView shap15;
    @BindView(R.id.shap16)
    ImageView shap16;
    @BindView(R.id.shap17)
    ImageView shap17;
    @BindView(R.id.shap18)
    ImageView shap18;
    @BindView(R.id.shap19)
    ImageView shap19;
    @BindView(R.id.shap20)
    ImageView shap20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);
        ButterKnife.bind(this);
        AppLogger.log("Oncreate TKCustomImageActivity");
        ViewUtils.adjustLayout(parentLayout, 0);
        // Built after bind, so every entry is a bound view.
        ImageView[] shapes = {shap1, shap2, shap3, shap4, shap5, shap6, shap7, shap8, shap9, shap10,
                shap11, shap12, shap13, shap14, shap15, shap16, shap17, shap18, shap19, shap20};
        for (int i = 0; i < shapes.length; i++) {
            shapes[i].setImageResource(SHAPES[i]);
            // The tag carries the drawable id that onClick's default branch decodes; the named
            // buttons carry no Integer tag, so they never reach that branch.
            shapes[i].setTag(SHAPES[i]);
            shapes[i].setOnClickListener(this);
        }
        editBtn.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editBtn:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                try {
                    startActivityForResult(pick, REQUEST_PICK_IMAGE);
                } catch (ActivityNotFoundException e) {
                    AppLogger.logError(e);
                }
                break;
            // Saves but keeps the screen open. applyNodeImage returns nothing and logs its own
            // errors, so the toast shows in every case.
            case R.id.applyBtn:
                applyNodeImage();
                Toast.makeText(this, R.string.node_image_applied, Toast.LENGTH_SHORT).show();
                break;
            case R.id.okBtn:
                applyNodeImage();
                finish();
                break;
            case R.id.resetBtn:
                // A null preview makes applyNodeImage take its delete path, so reset removes the
                // file and the setting at once.
                patternView.setNodeImage(null);
                applyNodeImage();
                break;
            case R.id.menu:
                // Any state other than VISIBLE, including INVISIBLE, switches to VISIBLE.
                nodeLayout.setVisibility(nodeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            // Closes without applying, so a preview that was not applied is dropped and the last
            // applied image stays.
            case R.id.imbBack:
                finish();
                break;
            default:
                if (v.getTag() instanceof Integer) {
                    // Decodes the shape's drawable afresh on each click and shows it on the
                    // preview only.
                    patternView.setNodeImage(BitmapFactory.decodeResource(getResources(), (Integer) v.getTag()));
                }
                break;
        }
    }

    /**
     * Saves the image on show as the node image, or removes the saved one when the default nodes
     * are on show.
     */
    void applyNodeImage() {
        // The name is fixed, so each save overwrites the previous node image.
        File file = new File(getFilesDir() + "/pattern/", "node.png");
        Bitmap image = patternView.getNodeImage();
        if (image == null) {
            file.delete();
            LockerSettings.getInstance(getApplicationContext()).setPatternNodeImage("");
            return;
        }
        try {
            // Creates the pattern directory on the first save. If that fails, the FileOutputStream
            // throws and the error is logged.
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // Reached only after compress and close succeed; on any exception the previously
            // stored path is kept.
            LockerSettings.getInstance(getApplicationContext()).setPatternNodeImage(file.getAbsolutePath());
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or a result with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
            // Passes the picked URI to CropActivity as intent data; its result returns under
            // REQUEST_CROP_IMAGE.
            Intent crop = new Intent(this, CropActivity.class);
            crop.setData(data.getData());
            startActivityForResult(crop, REQUEST_CROP_IMAGE);
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            String path = data.getStringExtra(CropActivity.EXTRA_PATH);
            // decodeFile returns null for a missing or unreadable file, and then the preview stays
            // as it was. A decoded picture is only previewed; it is saved later by apply or OK.
            Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
            if (picture != null) patternView.setNodeImage(picture);
        }
    }
}

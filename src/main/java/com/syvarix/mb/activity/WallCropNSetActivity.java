/*
 * Lets the user crop a remote image and hand the crop to a wallpaper dialog. The image URL arrives
 * in the intent's url extra, and Glide downloads it as a bitmap into the crop view. The floating
 * button takes the current crop and opens WallpaperDialogFragment with it. Any exception on the
 * way shows a failure toast instead.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarix.mb.R;
import com.syvarix.mb.utility.WallpaperDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImageView;

public class WallCropNSetActivity extends AppCompatActivity {

    // UI
    private CropImageView cropImageView;
    private FloatingActionButton setWallButton;

    // FIELDS
    private Activity activity;
    private Context appContext;

    /**
     * Read from the url extra and handed to Glide as is; null when the intent lacks it.
     */
    private String imageUrl;

    private void setupView() {
        setImmersiveMode();
        loadImage();
    }

    private void setupClickListeners() {
        setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The crop is taken at tap time, so it matches the crop window as the user
                    // left it.
                    Bitmap wallpaper = cropImageView.getCroppedImage();
                    WallpaperDialogFragment dialog = new WallpaperDialogFragment(activity, wallpaper, activity);
                    dialog.show(getFragmentManager(), "wallselectdialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initFields() {
        activity = this;
        appContext = getApplicationContext();

        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("url");
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_wall_crop);

        cropImageView = findViewById(R.id.cropImageView);

        setWallButton = findViewById(R.id.fab_set_wall);
    }

    void setImmersiveMode() {
        // Each flag is toggled with XOR against the current options: a flag that is absent is
        // added, and one already present is removed.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;

        // Each flag is only applied when the device's SDK level is at or above the version checked
        // before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    public void loadImage() {

        // Only the success callback is overridden; the decoded bitmap replaces the crop view's
        // image when it arrives.
        Glide.with(appContext)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        cropImageView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * initFields must precede setupView, which loads imageUrl, and initViews must precede both the
     * image load and the click listener that use its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFields();
        initViews();
        setupView();
        setupClickListeners();
    }

}

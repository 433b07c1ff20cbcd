/*
 * Shows one image full screen in a zoomable PhotoView, taking its address from the "url" intent
 * extra and loading it with Glide. onCreate runs four steps in order: read the extra and the
 * contexts, inflate the layout and find its views, hide the system bars and load the image, then
 * wire the exit button that finishes the screen.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarix.mb.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class WallPreviewActivity extends AppCompatActivity {

    private Activity activity;
    private Context appContext;
    private PhotoView photoView;
    private ImageButton exitButton;

    private String imageUrl;

    private void loadImage(){
        // hideSystemUi runs even when there is no URL; a null or empty extra leaves the PhotoView
        // as the layout inflated it.
        hideSystemUi();
        if (imageUrl != null && !imageUrl.isEmpty()){
            Glide.with(appContext)
                    .load(imageUrl)
                    .into(photoView);
        }
    }

    private void setupExitButton(){
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void readIntentUrl(){
        activity = this;
        // appContext is what loadImage passes to Glide, so this method must run before loadImage.
        appContext = getApplicationContext();

        Intent intent = getIntent();
        if (intent != null){
            imageUrl = intent.getStringExtra("url");
        }
    }

    private void bindViews(){
        setContentView(R.layout.activity_wall_preview);

        photoView = findViewById(R.id.full_image);
        exitButton = findViewById(R.id.btn_exit);
    }

    // Toggles fullscreen and sticky immersive flags on the decor view
    void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        int newUiOptions = uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each XOR flips one flag. Starting from cleared flags, one call turns on fullscreen
            // and sticky immersive mode, and a second call would turn them off again; loadImage
            // calls it once.
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(newUiOptions);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentUrl();
        // Views are bound before loadImage so that photoView exists when Glide targets it.
        bindViews();
        loadImage();
        setupExitButton();
    }
}

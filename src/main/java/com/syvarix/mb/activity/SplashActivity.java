/*
 * Shows a full-screen splash and moves on to the main screen once a network connection is found.
 * Each resume checks connectivity. When online, the home launch is posted on the splash view to
 * run 1500 ms later. When offline, a dialog offers to close or to open system settings, and coming
 * back from settings resumes the activity, which runs the check again.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarix.mb.R;
import com.syvarix.mb.utility.ActivityLauncher;
import com.syvarix.mb.utility.AppUtils;

public class SplashActivity extends AppCompatActivity {
    private RelativeLayout splashBody;

    //FIELDS
    private Activity activity;
    private Context appContext;

    /** Opens home; onPause takes it back, so each resume leaves one launch pending at most. */
    private final Runnable openHome = new Runnable() {
        @Override
        public void run() {
            ActivityLauncher.getInstance().launch(activity, MainActivity.class, true);
        }
    };

    private void checkConnectionAndNavigate() {
        // Checked on every resume, not just at creation, so turning the network on in settings and
        // returning is enough to continue.
        if (AppUtils.isNetworkAvailable(appContext)) {

            splashBody.postDelayed(openHome, 1500);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No internet Connection");
            builder.setMessage("Please turn on internet connection to continue");
            builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Closing ends the splash without ever opening home.
                    finish();
                }
            });

            // Settings opens in a new task; this screen pauses, and its next resume repeats the
            // check.
            builder.setPositiveButton(getString(R.string.connect), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void initFields() {
        appContext = getApplicationContext();
        activity = this;
    }

    private void initViews() {
        setContentView(R.layout.activity_splash);
        splashBody = findViewById(R.id.splashBody);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews calls setContentView, so the first frame is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initFields();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnectionAndNavigate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashBody.removeCallbacks(openHome);
    }
}

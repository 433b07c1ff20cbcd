/*
 * Built with the context, the bitmap and the activity it shows over, and keeps all three in
 * fields. The dialog lists the targets from a string array; the chosen index picks a
 * WallpaperManager flag, and setWallpaper applies the bitmap and reports success or failure with a
 * toast.
 */
package com.syvarix.mb.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.syvarix.mb.R;

import java.io.IOException;

/**
 * Asks where the bitmap goes (home screen, lock screen or both) and sets it as wallpaper there.
 */
public class WallpaperDialogFragment extends DialogFragment {

    /**
     * Indexed by the position of the tapped item, so the wallpaper_targets array must list its
     * entries in this order: 0 home screen, 1 lock screen, 2 both.
     */
    private static final int[] TARGETS = {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK,
            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK};

    private Context context;
    private Bitmap bitmap;
    private Activity activity;

    public WallpaperDialogFragment(Context context, Bitmap bitmap, Activity activity) {
        this.context = context;
        this.bitmap = bitmap;
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.set_wallpaper)
                .setItems(R.array.wallpaper_targets, (dialog, which) -> setWallpaper(TARGETS[which]))
                .create();
    }

    private void setWallpaper(int which) {
        try {
            // A null crop hint applies the whole bitmap, and true allows it to be backed up; the
            // flag limits the change to the chosen screens.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which);
            Toast.makeText(context, context.getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Checks a list of runtime permissions and, when any is missing, requests only those in one system
 * dialog. The outcome then arrives in the activity's onRequestPermissionsResult with the given
 * request code. storagePermissions is the write and read storage pair used as such a list.
 */
package com.syvarix.mb.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * True when every permission is granted; otherwise asks for the missing ones and returns false.
     */
    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends here and returns true without asking. If write is
        // granted but read is not, only read is requested.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}

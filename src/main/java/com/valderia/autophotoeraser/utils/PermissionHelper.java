/*
 * Runs a runtime-permission flow whose state lives in static fields. checkPermissions records the
 * listener, activity and requested permissions, then either reports success at once or asks the
 * system for the denied ones under code 1337. The hosting activity must forward the result to
 * onRequestPermissionsResult, which calls onGranted for each granted entry and sends any refusal
 * to showPermissionRationale. Only one flow can run at a time, because a second checkPermissions
 * call overwrites the shared state.
 */
package com.valderia.autophotoeraser.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.autophotoeraser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class PermissionHelper {

    /**
     * Static, so it is shared by every flow and replaced by each checkPermissions call.
     */
    private static PermissionListener listener;

    /**
     * Holds the activity and the permission arrays between checkPermissions and the later
     * rationale step, which recomputes the denied list from the stored activity.
     */
    public static class PermissionState {

        private static Activity activity;
        private static String[] requiredPermissions;
        private static String[] deniedPermissions;

    }

    public interface PermissionListener {
        void onCancelled();
        void onGranted();

    }

    /**
     * Starts a permission flow: calls onGranted at once when nothing is denied, else requests the
     * denied permissions with code 1337; the activity hands the answer to
     * onRequestPermissionsResult.
     */
    public static void checkPermissions(Activity activity, String[] permissions,
                                        PermissionListener permissionListener) {
        listener = permissionListener;
        PermissionState.activity = activity;
        PermissionState.requiredPermissions = permissions;
        String[] denied = findDeniedPermissions(permissions, activity);
        if (denied.length == 0) {
            listener.onGranted();
        } else {
            // requestPermissions exists only from Android M, and this branch needs a non-empty
            // denied list, which findDeniedPermissions produces only on M and above.
            activity.requestPermissions(denied, 1337);
        }
    }

    /**
     * Keeps input order and adds nothing below Android M. For example, {CAMERA,
     * READ_EXTERNAL_STORAGE} with only CAMERA granted gives {READ_EXTERNAL_STORAGE}.
     */
    private static String[] findDeniedPermissions(
            String[] permissions, Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode,
                                                  int[] grantResults) {
        // Other request codes are ignored, so the activity can forward every result here.
        switch (requestCode) {
            case 1337: {
                List<Integer> permissionResults = new ArrayList<>();
                // Results [GRANTED, GRANTED] call onGranted twice. [GRANTED, DENIED] call it once
                // and then reach showPermissionRationale. An empty array does neither.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionResults.add(grantResult);
                    } else {
                        if (listener != null) {
                            listener.onGranted();
                        }
                    }
                }
                // Ask again when any permission was refused
                if (permissionResults.size() > 0) {
                    showPermissionRationale(activity);
                }
                break;
            }
        }
    }

    private static void showPermissionRationale(final Activity activity) {
        // The list is recomputed from the stored required permissions, so ones granted in this
        // round drop out of both the message and the re-request.
        PermissionState.deniedPermissions = findDeniedPermissions(PermissionState.requiredPermissions, PermissionState.activity);
        String message = buildDeniedMessage(PermissionState.deniedPermissions);

        android.support.v7.app.b.a alertDialogBuilder = new android.support.v7.app.b.a(
                activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        alertDialogBuilder.a(R.string.AndroidPermission_storageLimited_title3);
        alertDialogBuilder.b(message);
        alertDialogBuilder.a(android.R.string.ok,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            android.content.DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Re-requesting with code 1337 brings the answer back through
                            // onRequestPermissionsResult, so the cycle repeats until nothing is
                            // refused or the cancel listener runs.
                            activity.requestPermissions(PermissionState.deniedPermissions, 1337);
                        }
                    }
                });
        alertDialogBuilder.b(android.R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        // With no listener set, this click does nothing and the activity stays
                        // open.
                        if (listener != null) {
                            listener.onCancelled();
                            activity.finish();
                        }
                    }
                });
        alertDialogBuilder.c();
    }

    // Maps denied permissions to their group names for the dialog text
    private static String buildDeniedMessage(String[] deniedStrings) {
        // Names are added in deniedStrings order. A permission in no listed group adds nothing,
        // and two denied permissions from the same group add that group's name twice.
        LinkedHashMap<String, List<String>> categorized = new LinkedHashMap<>();
        List<String> deniedGroups;

        categorized.put("Calendar", Arrays.asList(PermissionGroups.CALENDAR));
        categorized.put("Camera", Arrays.asList(PermissionGroups.CAMERA));
        categorized.put("Contacts", Arrays.asList(PermissionGroups.CONTACTS));
        categorized.put("Location", Arrays.asList(PermissionGroups.LOCATION));
        categorized.put("Microphone", Arrays.asList(PermissionGroups.MICROPHONE));
        categorized.put("Phone", Arrays.asList(PermissionGroups.PHONE));
        categorized.put("Sensors", Arrays.asList(PermissionGroups.SENSORS));
        categorized.put("SMS", Arrays.asList(PermissionGroups.SMS));
        categorized.put("Storage", Arrays.asList(PermissionGroups.STORAGE));

        deniedGroups = new ArrayList<>();

        for (String s : deniedStrings) {
            for (int i = 0; i < categorized.size(); i++) {
                // Index i into values matches index i into keySet because both follow the
                // LinkedHashMap's insertion order.
                List[] groups = categorized.values().toArray(
                        new List[categorized.values().size()]);
                for (int j = 0; j < groups[i].size(); j++) {
                    String permission = (String) groups[i].get(j);
                    if (s.equals(permission)) {
                        Object[] keys = categorized.keySet().toArray();
                        deniedGroups.add((String) keys[i]);
                    }
                }
            }
        }

        String message = "";

        // Names are joined with a bare comma. One group gives "Storage" plus a space plus the
        // isFailed string, two give "Camera,Storage" plus the areFailed string, and zero gives an
        // empty start plus areFailed.
        if (deniedGroups.size() > 0) {
            message = TextUtils.join(",", deniedGroups);
        }

        if(deniedGroups.size()==1){
            message = message + " "+ PermissionState.activity.getString(R.string.isFailed);
        }else {
            message = message + " "+ PermissionState.activity.getString(R.string.areFailed);
        }
        return message;
    }
}

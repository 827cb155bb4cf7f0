/*
 * Stand-in for the outside permission library's settings dialog (no registry serves it under
 * this name): only what the app calls. The dialog is real; its positive button opens this app's
 * settings page for a result with the given request code.
 */
package com.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AndPermission {
    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    public static class SettingDialog {
        private final AlertDialog.Builder mBuilder;
        private final DialogInterface.OnClickListener mOpenSettings;

        SettingDialog(final Activity activity, final int requestCode) {
            mBuilder = new AlertDialog.Builder(activity).setCancelable(false);
            mOpenSettings = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode);
                }
            };
        }

        public SettingDialog setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public SettingDialog setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public SettingDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Names the button that opens the settings page.
         */
        public SettingDialog setPositiveButton(String text) {
            mBuilder.setPositiveButton(text, mOpenSettings);
            return this;
        }

        public void show() {
            mBuilder.show();
        }
    }
}

package com.welrofen.jjread.hreader.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.welrofen.jjread.hreader.base.utils.OnGetDataCallBack;

public class QReaderBaseActivity extends FragmentActivity {
    private static final int REQUEST_CODE_PERMISSION = 10010;
    private OnGetDataCallBack mPermissionCallBack;

    /**
     * Colours the status bar, leaving the content where it is.
     */
    protected void setBarColorWithoutMargin(int color) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    /**
     * Calls success at once when every permission is granted; otherwise asks for them and, on the
     * answer, calls success when all were granted and failed when any was refused.
     */
    protected void checkPermission(OnGetDataCallBack callBack, String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionCallBack = callBack;
                requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                return;
            }
        }
        callBack.success(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION || mPermissionCallBack == null) {
            return;
        }
        OnGetDataCallBack callBack = mPermissionCallBack;
        mPermissionCallBack = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callBack.failed("权限申请失败");
                return;
            }
        }
        callBack.success(null);
    }

    /**
     * Shows a "温馨提示" dialog with the message; its two buttons run the given listeners.
     */
    protected void showWxtsDialog(String msg, boolean cancelable, final View.OnClickListener okListener,
                                  final View.OnClickListener cancelListener) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }
}

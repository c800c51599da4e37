/*
 * Asks for location permissions, or for storage and camera permissions, behind a full-screen
 * explanation dialog and reports the result to a PermissionCallBack. Permissions that are already
 * granted succeed at once with no dialog, and a preference flag saved by an earlier cancel makes
 * the call fail at once with a toast. Otherwise cancel saves that flag and fails, while submit
 * requests the permissions through RxPermissions and passes the answer on.
 */
package com.obtavio.waterpicture;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.obtavio.bklib.BKApplication;
import com.obtavio.bklib.utils.PrefUtils;
import com.obtavio.bklib.utils.ToastUtils;
import com.obtavio.waterpicture.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PermissionsDialogUtils {

    /**
     * loc chooses the permission group: true for fine and coarse location, false for external
     * storage read and write plus camera.
     */
    public static void showLoading(Activity context, boolean loc, PermissionCallBack callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permissions, null);
        RelativeLayout rLoading = view.findViewById(R.id.loading_layout);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView submit = view.findViewById(R.id.submit);
        RelativeLayout camera_layout = view.findViewById(R.id.camera_layout);
        RelativeLayout loc_layout = view.findViewById(R.id.loc_layout);
        RelativeLayout cun_layout = view.findViewById(R.id.cun_layout);

        // Each branch shows only the rows describing its own permissions.
        if (loc) {
            loc_layout.setVisibility(View.VISIBLE);
            // Both location permissions must already be granted to skip the dialog; holding only
            // one still leads to a request.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callBack.success();
                return;
            }
            // Only the cancel button below sets LOCATION, so once it is set, later calls fail
            // without a dialog until the permissions are granted some other way.
            if (PrefUtils.getInstance(context).getBoolean("LOCATION", false)) {
                ToastUtils.showDef(context, "获取定位权限失败，可以在设置中手动赋权");
                callBack.fail();
                return;
            }
        } else {
            camera_layout.setVisibility(View.VISIBLE);
            cun_layout.setVisibility(View.VISIBLE);

            // All three must be granted; missing any one of them leads to the dialog.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                callBack.success();
                return;
            }
            // Same shortcut for the storage and camera group, keyed by STORAGE_CAMERA.
            if (PrefUtils.getInstance(context).getBoolean("STORAGE_CAMERA", false)) {
                ToastUtils.showDef(context, "获取存储或相机权限失败，可以在设置中手动赋权");
                callBack.fail();
                return;
            }
        }

        // Reached only when permissions are missing and no earlier cancel was saved.
        final Dialog finalDialog = new Dialog(context, R.style.bklib_CommonLoadingShadeDialog);

        finalDialog.setContentView(view);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembering the refusal here is what makes the early-fail checks above skip this
                // dialog next time.
                if (loc) {
                    PrefUtils.getInstance(context).put("LOCATION", true);
                    ToastUtils.showDef(context, "获取定位权限失败，可以在设置中手动赋权");
                } else {
                    ToastUtils.showDef(context, "获取存储或相机权限失败，可以在设置中手动赋权");
                    PrefUtils.getInstance(context).put("STORAGE_CAMERA", true);
                }

                callBack.fail();
                // Dismissal is posted to the button's message queue, so it runs after this click
                // handler and the fail callback have returned.
                cancel.post(new Runnable() {
                    @Override
                    public void run() {
                        finalDialog.dismiss();
                    }
                });
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                RxPermissions rxPermissions = new RxPermissions(context);
                if (loc) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean b) {
                            // A true value is treated as granted; false shows the settings hint
                            // and fails. A denial here does not set LOCATION, so the dialog
                            // appears again on the next call.
                            if (b) {
                                callBack.success();
                            } else {
                                ToastUtils.showDef(context, "获取定位权限失败，可以在设置中手动赋权");
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean b) {
                            // Same handling as the location request; a denial here leaves
                            // STORAGE_CAMERA unset.
                            if (b) {
                                callBack.success();
                            } else {
                                ToastUtils.showDef(context, "获取存储或相机权限失败，可以在设置中手动赋权");
                                callBack.fail();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

                // The dialog is closed right after the request is issued, without waiting for the
                // answer, so the callback runs after it is gone.
                submit.post(new Runnable() {
                    @Override
                    public void run() {
                        finalDialog.dismiss();
                    }
                });
            }
        });

        WindowManager.LayoutParams lp = finalDialog.getWindow().getAttributes();
        // Sized to the screen dimensions held by BKApplication so the shade covers the whole
        // display.
        lp.width = BKApplication.mScreenWidth;
        lp.height = BKApplication.mScreenHeight;
        finalDialog.getWindow().setAttributes(lp);
        // Consuming every key, including back, leaves the two buttons as the only ways to close
        // the dialog.
        finalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        finalDialog.show();
    }
}

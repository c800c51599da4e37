/*
 * Decides whether to show an update prompt and calls UpdateDialogCallback.noUpdate() when the
 * caller may go on. checkUpdate first reads a saved check result, stored as JSON under
 * "APP_UPDATE_DATE_" plus the version name. It asks the server through MineApiClient only when
 * nothing is saved. showUpdateDialog checks the result and shows a full-screen dialog that keys
 * and outside touches cannot close. A result is saved only when the user closes an optional
 * update, stamped with today's date.
 */
package cn.bj.seewater.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bj.seewater.R;
import cn.bj.seewater.api.MineApiClient;
import cn.bj.seewater.dto.CheckUpdateDto;
import cn.bj.seewater.entity.CheckUpdateResult;

import com.obtavio.bklib.AppManager;
import com.obtavio.bklib.BKApplication;
import com.obtavio.bklib.base.BKFragment;
import com.obtavio.bklib.net.callback.CallBack;
import com.obtavio.bklib.utils.AppUtils;
import com.obtavio.bklib.utils.GsonUtils;
import com.obtavio.bklib.utils.PrefUtils;
import com.obtavio.waterpicture.DateUtils;

public class UpdateUtils {

    /**
     * For version name "2.1.0" the key is "APP_UPDATE_DATE_2.1.0". After an upgrade the new key
     * finds nothing, so the server is asked again.
     */
    public static void checkUpdate(BKFragment fragment, UpdateDialogCallback callback) {
        String updateStr = PrefUtils.getInstance(fragment.getActivity()).
                getString("APP_UPDATE_DATE_" + AppUtils.getVersionName(fragment.getActivity()));
        if (!TextUtils.isEmpty(updateStr)) {
            CheckUpdateResult result = GsonUtils.fromJson(updateStr, CheckUpdateResult.class);
            // A result dismissed earlier today yields noUpdate. On any later day the saved result
            // is shown again without contacting the server.
            if (!result.getData().getDate().equals(DateUtils.getCurDateStr("yyyy-MM-dd"))) {
                showUpdateDialog(fragment, result, callback);
            } else {
                callback.noUpdate();
            }
        } else {
            CheckUpdateDto dto = new CheckUpdateDto();
            dto.setAppType("1");
            // A fetched result is not saved here. Only closing an optional update creates the
            // saved entry.
            MineApiClient.checkUpdate(fragment, dto, new CallBack<CheckUpdateResult>() {
                @Override
                public void onSuccess(CheckUpdateResult result) {
                    showUpdateDialog(fragment, result, callback);
                }

                @Override
                public void onError(String code, String msg) {
                    super.onError(code, msg);
                    callback.noUpdate();
                }
            });
        }

    }

    private static void showUpdateDialog(BKFragment fragment, CheckUpdateResult result, UpdateDialogCallback callback) {
        // Any missing field, or AppUtils.checkUpdate rejecting the version number, ends in
        // noUpdate and shows no dialog.
        if (result != null && result.getData() != null
                && !TextUtils.isEmpty(result.getData().getVersionNo())
                && !TextUtils.isEmpty(result.getData().getAppUrl())
                && AppUtils.checkUpdate(BKApplication.getInstance(), result.getData().getVersionNo())) {
            final Dialog updateDialog = new Dialog(fragment.getActivity(), R.style.basic_UpdateShadeDialog);

            View updateView = LayoutInflater.from(AppManager.getInstance().currentActivity()).inflate(R.layout.basic_view_update, null);
            ImageView close = updateView.findViewById(R.id.update_close);
            TextView updateBtn = updateView.findViewById(R.id.update_submit);

            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(result.getData().getAppUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The flag is required because startActivity is called on the application
                    // context rather than an activity. The dialog stays open, and noUpdate is not
                    // called.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BKApplication.getInstance().startActivity(intent);
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When forceDown is "1" the app exits without calling noUpdate. Any other
                    // value is treated as an optional update.
                    if ("1".equals(result.getData().getForceDown())) {
                        AppManager.getInstance().AppExit(fragment.getActivity(), false);
                    } else {
                        result.getData().setDate(DateUtils.getCurDateStr("yyyy-MM-dd"));
                        // 保存APP 更新信息
                        PrefUtils.getInstance(fragment.getActivity()).put(
                                "APP_UPDATE_DATE_" + AppUtils.getVersionName(fragment.getActivity()),
                                GsonUtils.toJson(result));
                        updateDialog.dismiss();
                        callback.noUpdate();
                    }
                }
            });

            updateDialog.setContentView(updateView);
            Window dialogWindow = updateDialog.getWindow();

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = BKApplication.mScreenWidth;
            layoutParams.height = BKApplication.mScreenHeight;
            dialogWindow.setAttributes(layoutParams);

            updateDialog.setCanceledOnTouchOutside(false);//点击空白区域不可关闭
            // Returning true consumes every key, Back included, so the close button is the only
            // way out.
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//拦截按键

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return true;
                }
            });

            updateDialog.show();
        } else {
            callback.noUpdate();
        }
    }

    /**
     * noUpdate is called on every path that leaves no dialog open, but not after the update button
     * is tapped or on a forced exit.
     */
    public interface UpdateDialogCallback {

        void noUpdate();

    }

}

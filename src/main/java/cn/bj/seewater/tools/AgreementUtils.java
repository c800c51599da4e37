/*
 * Builds a consent dialog entirely in code, with no layout file: a title, a text, a link that
 * opens GssProtocolActivity, and a row of two buttons. Refusing dismisses the dialog and calls
 * AppManager's AppExit; agreeing dismisses it and then calls the callback's Continue. Nothing
 * about the choice is stored, so a caller that wants the dialog shown only once must remember the
 * answer itself.
 */
package cn.bj.seewater.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bj.seewater.activity.GssProtocolActivity;

import com.obtavio.bklib.AppManager;
import com.obtavio.bklib.base.BKFragment;

/**
 * The user agreement dialog shown at start-up: agreeing goes on through the callback, refusing
 * leaves the app. It cannot be cancelled otherwise.
 */
public class AgreementUtils {

    /**
     * The fragment must be attached, since its Activity supplies the dialog and every view;
     * callback is called without a null check, so it must be non-null.
     */
    public static void showAgreementDialog(BKFragment fragment, AgreementDialogCallback callback) {
        final Activity activity = fragment.getActivity();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels for all spacing, e.g. density 2.0 gives 32 px, and the buttons'
        // vertical padding is half of that.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("用户协议与隐私政策");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView content = new TextView(activity);
        content.setText("欢迎使用本应用！我们非常重视您的个人信息与隐私保护。为了提供水体拍摄、定位和数据上传等服务，"
                + "我们需要使用相机、位置和存储权限。请您在使用前仔细阅读并充分理解《用户协议与隐私政策》的全部内容，"
                + "点击“同意”即表示您已阅读并同意上述协议。");
        content.setTextColor(Color.DKGRAY);
        content.setPadding(0, pad, 0, pad / 2);
        root.addView(content);

        TextView link = new TextView(activity);
        link.setText("《用户协议与隐私政策》");
        link.setTextColor(Color.parseColor("#3498DB"));
        link.setPadding(0, 0, 0, pad);
        // The link opens the agreement screen on top while the dialog stays open, so the user
        // comes back to the same choice.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, GssProtocolActivity.class));
            }
        });
        root.addView(link);

        LinearLayout buttons = new LinearLayout(activity);
        TextView refuse = button(activity, "不同意", Color.GRAY, pad);
        TextView agree = button(activity, "同意", Color.parseColor("#3498DB"), pad);
        buttons.addView(refuse);
        buttons.addView(agree);
        root.addView(buttons);

        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers dismiss the dialog first, so its window is closed before the exit
                // or continue step runs.
                dialog.dismiss();
                AppManager.getInstance().AppExit(activity, false);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.Continue();
            }
        });

        dialog.setContentView(root);
        // Both flags are off so that the back key and outside taps cannot close it; the two
        // buttons are the only ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static TextView button(Activity activity, String text, int color, int pad) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, pad / 2, 0, pad / 2);
        // Width 0 with weight 1 makes the two buttons share the row equally whatever the length of
        // their text.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    public interface AgreementDialogCallback {
        void Continue();
    }
}

/*
 * Single-line input dialog built in code: a number field filling the row beside a confirm label.
 * Confirm passes the trimmed text to the listener when one is set and always dismisses.
 * setIsLatitude only swaps the hint, so the listener gets no flag and must know which coordinate
 * it asked for.
 */
package cn.bj.seewater.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small entry dialog for one coordinate: a signed decimal field and a confirm button that hands
 * the typed text to the listener and closes.
 */
public class InputTextMsgDialog extends Dialog {
    private final EditText mEditText;
    private OnTextSendListener mOnTextSendListener;

    /**
     * theme goes straight to Dialog; spacing is 12 dp converted to pixels, e.g. 36 px at density
     * 3.
     */
    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mEditText = new EditText(context);
        // The number input type limits typing to digits with a decimal point and a sign; the text
        // is not parsed here, so the listener may still receive an empty string.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        root.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor("#3498DB"));
        confirm.setPadding(pad, pad, 0, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(mEditText.getText().toString().trim());
                }
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    public void setIsLatitude(boolean isLatitude) {
        mEditText.setHint(isLatitude ? "纬度" : "经度");
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }
}

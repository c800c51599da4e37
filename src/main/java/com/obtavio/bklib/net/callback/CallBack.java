/*
 * Base of typed request callbacks: subclasses implement onSuccess and may override onError.
 * AsyncCallBack sets the package-private activity, fragment and tag before the request and calls
 * these methods on the UI thread.
 */
package com.obtavio.bklib.net.callback;

import android.text.TextUtils;

import com.obtavio.bklib.base.BKActivity;
import com.obtavio.bklib.base.BKFragment;
import com.obtavio.bklib.event.ErrorRefreshEvent;
import com.obtavio.bklib.net.ErrorConfig;
import com.obtavio.bklib.utils.ToastUtils;

public abstract class CallBack<T> {
    /** Set by AsyncCallBack: the requesting activity and, when a BKFragment made the request, that fragment. */
    BKActivity activity;
    BKFragment fragment;
    String tag;

    public abstract void onSuccess(T result);

    /**
     * Shows the message once. A fragment's request goes to that fragment's own event handler
     * (warning toast, loading count down); it is not posted on EventBus, where every live
     * BKFragment would show it. Otherwise the activity's loading dialog is hidden and the toast shown here.
     */
    public void onError(String code, String msg) {
        // An empty message takes the code's text from ErrorConfig; if that is also missing, the
        // data-error text is used.
        String text = TextUtils.isEmpty(msg) ? ErrorConfig.getErrorMsg(code) : msg;
        if (text == null) {
            text = ErrorConfig.getErrorMsg(ErrorConfig.HTTP_DATA_ERROR);
        }
        // A fragment that is no longer added falls back to the activity toast.
        if (fragment != null && fragment.isAdded()) {
            fragment.onMessageEvent(new ErrorRefreshEvent(text, code, tag));
        } else {
            if (activity != null) {
                activity.hideDialogLoading();
            }
            ToastUtils.showWarning(activity, text);
        }
    }

    public void sendSystemError(String code) {
        // When ErrorConfig has no text for the code, onError still falls back to the data-error
        // text.
        onError(code, ErrorConfig.getErrorMsg(code));
    }
}

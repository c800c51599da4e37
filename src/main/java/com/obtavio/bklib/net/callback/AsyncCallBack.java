/*
 * Adapts an OkHttp callback to a typed CallBack. The constructor fills the CallBack's activity and
 * tag and, by searching the activity's fragment tree, the requesting fragment. onResponse reads
 * and parses the body into a status code, a message and a result, then deliver moves to the UI
 * thread to call onSuccess, sendSystemError or onError. Cancelled calls get nothing, and neither
 * does an activity that is finishing or destroyed.
 */
package com.obtavio.bklib.net.callback;

import androidx.fragment.app.Fragment;

import com.obtavio.bklib.base.BKActivity;
import com.obtavio.bklib.base.BKFragment;
import com.obtavio.bklib.net.ErrorConfig;
import com.obtavio.bklib.net.bean.BaseResult;
import com.obtavio.bklib.utils.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the reply into clazz and calls the CallBack on the activity's main thread, unless the
 * activity is finishing or destroyed.
 */
public class AsyncCallBack<T> implements Callback {
    private final BKActivity activity;
    private final CallBack<T> callback;
    /**
     * Raw class passed to Gson; the unchecked cast to T in onResponse depends on it matching T.
     */
    private final Class clazz;

    public AsyncCallBack(BKActivity activity, CallBack<T> callback, Class clazz, String tag) {
        this.activity = activity;
        this.callback = callback;
        this.clazz = clazz;
        callback.activity = activity;
        callback.tag = tag;
        if (activity != null && tag != null) {
            // The fragment field is only filled when there are both an activity and a tag;
            // otherwise it is not set here.
            callback.fragment = find(activity.getSupportFragmentManager().getFragments(), tag);
        }
    }

    /** The requesting fragment: the tag is its simple class name (MineApiClient) or its toString (BKApi). */
    private static BKFragment find(List<Fragment> fragments, String tag) {
        // Depth first: each fragment is checked before its children, and only fragments that are
        // added are searched for children.
        for (Fragment f : fragments) {
            if (f instanceof BKFragment && (tag.equals(f.toString()) || tag.equals(f.getClass().getSimpleName()))) {
                return (BKFragment) f;
            }
            if (f.isAdded()) {
                BKFragment child = find(f.getChildFragmentManager().getFragments(), tag);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The request tag is the activity, so BKApiClient.cancelCall(activity) cancels its calls. */
    public Object getTag() {
        return activity;
    }

    public CallBack<T> getCallback() {
        return callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call also ends here as a failure; it is dropped so no error reaches the
        // screen.
        if (!call.isCanceled()) {
            deliver(ErrorConfig.HTTP_IO_ERROR, null, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {
        // code records how far processing got: an I/O error until the body is read, then a parse
        // error until the result is understood. An exception leaves the value of the step that
        // failed.
        String code = ErrorConfig.HTTP_IO_ERROR;
        String msg = null;
        T result = null;
        try (ResponseBody body = response.body()) {
            if (response.isSuccessful() && body != null) {
                String json = body.string();
                code = ErrorConfig.HTTP_PARSER_ERROR;
                result = (T) GsonUtils.fromJson(json, clazz);
                if (result instanceof BaseResult) {
                    BaseResult r = (BaseResult) result;
                    // A BaseResult with no code counts as a parse error. With a code, a null msg
                    // becomes "", so deliver sends it to onError rather than sendSystemError.
                    if (r.getCode() != null) {
                        code = r.getCode();
                        msg = r.getMsg() == null ? "" : r.getMsg();
                    }
                } else if (result != null) {
                    // A reply that is not a BaseResult but parsed to something is taken as
                    // success.
                    code = "200";
                }
            }
        } catch (Exception e) {
            // code tells where it failed: reading (I/O) or parsing
        }
        // Checked again because the call may be cancelled while the body is being read.
        if (call.isCanceled()) {
            return;
        }
        deliver(code, msg, result);
    }

    /** msg null: a client-side error, shown with ErrorConfig's text. */
    private void deliver(final String code, final String msg, final T result) {
        // Without an activity there is no thread to post to, so the reply is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs, since the activity may finish between posting
                // and running.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if ("200".equals(code)) {
                    callback.onSuccess(result);
                } else if (msg == null) {
                    callback.sendSystemError(code);
                } else {
                    callback.onError(code, msg);
                }
            }
        });
    }
}

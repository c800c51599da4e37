/*
 * A single shared instance does the work; init must run once with a context before any crash,
 * because the handler writes into that context's cache directory. Writing is best effort: any
 * failure to open or write the log is swallowed, so forwarding to the earlier handler still
 * happens.
 */
package cn.bj.seewater.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The process's uncaught-exception handler: writes the crash to cache/crash.log and the log, then
 * passes it on to the handler that was installed before.
 */
public class UnCatchHandler implements Thread.UncaughtExceptionHandler {
    private static final UnCatchHandler INSTANCE = new UnCatchHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static UnCatchHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // Skipping when this handler is already installed keeps a repeated init from saving it as
        // its own predecessor, which would make forwarding call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("UnCatchHandler", "crash in " + thread.getName(), ex);
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(mContext.getCacheDir(), "crash.log"), true))) {
            out.println(new Date() + " " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

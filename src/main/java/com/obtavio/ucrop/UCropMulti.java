/*
 * Builds the request that opens UCropMultipleActivity for a batch crop and decodes its answer. of
 * stores the source and destination in a private Bundle, and withAspectRatio and withOptions add
 * more keys to that same Bundle. start copies the Bundle into the Intent and launches the activity
 * for a result under REQUEST_MULTI_CROP. The caller's onActivityResult then passes the returned
 * Intent to getOutput to get one CutInfo per cropped item. All keys share one Bundle, so a later
 * call overwrites an earlier one that uses the same key.
 */
package com.obtavio.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obtavio.ucrop.model.CutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the crop screen for a list of images (one crop per item) and reads its results.
 */
public class UCropMulti {
    public static final int REQUEST_MULTI_CROP = 609;
    public static final String EXTRA_OUTPUT_URI_LIST = "com.obtavio.ucrop.OutputUriList";

    private final Intent mCropIntent = new Intent();
    private final Bundle mCropOptionsBundle = new Bundle();

    private UCropMulti(Uri source, Uri destination) {
        mCropOptionsBundle.putParcelable(UCrop.EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destination);
    }

    public static UCropMulti of(Uri source, Uri destination) {
        return new UCropMulti(source, destination);
    }

    public UCropMulti withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, x);
        mCropOptionsBundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCropMulti withOptions(Options options) {
        // putAll copies every key of the options, so an aspect ratio inside them replaces one set
        // earlier, and a withAspectRatio called afterwards replaces theirs.
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    public void start(Activity activity) {
        mCropIntent.setClass(activity, UCropMultipleActivity.class);
        mCropIntent.putExtras(mCropOptionsBundle);
        activity.startActivityForResult(mCropIntent, REQUEST_MULTI_CROP);
    }

    @SuppressWarnings("unchecked")
    public static List<CutInfo> getOutput(Intent intent) {
        // Null when the Intent carries no list under this key.
        return (List<CutInfo>) intent.getSerializableExtra(EXTRA_OUTPUT_URI_LIST);
    }

    public static class Options extends UCrop.Options {
        public static final String EXTRA_SCALE = "com.obtavio.ucrop.scale";
        public static final String EXTRA_ROTATE = "com.obtavio.ucrop.rotate";
        public static final String EXTRA_CUT_CROP = "com.obtavio.ucrop.cuts";

        public void setScaleEnabled(boolean enabled) {
            mOptionBundle.putBoolean(EXTRA_SCALE, enabled);
        }

        public void setRotateEnabled(boolean enabled) {
            mOptionBundle.putBoolean(EXTRA_ROTATE, enabled);
        }

        /** The images to crop, each with its type, title and notice. */
        public void setCutListData(ArrayList<LocalMedia> list) {
            mOptionBundle.putSerializable(EXTRA_CUT_CROP, list);
        }
    }
}

/*
 * Wraps the calling Activity so that openCamera can hand it to a PictureSelectionModel, and packs
 * the captured LocalMedia list into an Intent extra and back out. putIntentResult and
 * obtainMultipleResult use the same private key, so both sides must go through this class.
 */
package com.obtavio.waterpicture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obtavio.ucrop.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the camera screen: opens it and carries its results through an Intent.
 */
public class WaterPictureManager {
    private static final String EXTRA_RESULT = "extra_result_media";
    private final Activity mActivity;

    private WaterPictureManager(Activity activity) {
        mActivity = activity;
    }

    public static WaterPictureManager create(Activity activity) {
        return new WaterPictureManager(activity);
    }

    public PictureSelectionModel openCamera() {
        return new PictureSelectionModel(this);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Only activities start the camera here, so there is never a fragment. */
    public Fragment getFragment() {
        return null;
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        // Copying into an ArrayList makes the extra Serializable whatever List is passed in; a
        // null list throws here.
        return new Intent().putExtra(EXTRA_RESULT, (Serializable) new ArrayList<>(data));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        // Never returns null: a missing Intent or a missing extra gives a new empty list.
        return result == null ? new ArrayList<LocalMedia>() : result;
    }
}

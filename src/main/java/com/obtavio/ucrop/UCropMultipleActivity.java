/*
 * Walks through the cut list one image at a time. start reads the list from the extras and shows
 * the first item. Each confirm crops the shown item to a new cache file, records a CutInfo, and
 * then either shows the next item or finishes with the whole list. The number of recorded cuts
 * doubles as the index of the item on screen.
 */
package com.obtavio.ucrop;

import android.content.Intent;
import android.net.Uri;

import com.obtavio.ucrop.model.CutInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** Crops each item of setCutListData in turn, each to its own file, and returns one CutInfo per item. */
public class UCropMultipleActivity extends UCropActivity {
    private ArrayList<LocalMedia> mItems;
    private final ArrayList<CutInfo> mCuts = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void start() throws IOException {
        mItems = (ArrayList<LocalMedia>) mExtras.getSerializable(UCropMulti.Options.EXTRA_CUT_CROP);
        if (mItems == null || mItems.isEmpty()) throw new IOException("没有要裁剪的图片");
        next();
    }

    private void next() throws IOException {
        // mCuts.size() is the index of the current item; for example, after two confirms, item 2
        // is shown.
        LocalMedia m = mItems.get(mCuts.size());
        show(CropUtils.uriOf(m.getPath()), m.getTitle(), m.getNotice());
    }

    @Override
    protected void onConfirm() throws IOException {
        LocalMedia m = mItems.get(mCuts.size());
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File out = new File(dir, "crop_" + System.currentTimeMillis() + "_" + mCuts.size() + ".jpg");
        crop(Uri.fromFile(out));
        CutInfo cut = new CutInfo();
        cut.setPath(m.getPath());
        cut.setCutPath(out.getAbsolutePath());
        cut.setImageType(m.getImageType());
        mCuts.add(cut);
        if (mCuts.size() < mItems.size()) {
            next();
        } else {
            setResult(RESULT_OK, new Intent().putExtra(UCropMulti.EXTRA_OUTPUT_URI_LIST, mCuts));
            finish();
        }
    }
}

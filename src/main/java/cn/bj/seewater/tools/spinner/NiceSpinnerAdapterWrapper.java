package cn.bj.seewater.tools.spinner;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * A class acting as an adapter for NiceSpinner that wraps around another adapter.
 * The currently selected item is left out of the drop-down list.
 */
public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {

    private final ListAdapter mBaseAdapter;

    public NiceSpinnerAdapterWrapper(
            Context context, ListAdapter toWrap, int textViewResId, int dropDownViewResId) {
        super(context, textViewResId, dropDownViewResId);
        mBaseAdapter = toWrap;
    }

    @Override
    public int getCount() {
        // One fewer than the wrapped adapter's count, as the selected item is hidden.
        return mBaseAdapter.getCount() - 1;
    }

    @Override
    public Object getItem(int position) {
        // skip the selected item
        if (position >= mSelectedIndex) {
            // Positions at or past the selected index shift up by one; with selected index 2,
            // position 2 reads item 3.
            return mBaseAdapter.getItem(position + 1);
        } else {
            return mBaseAdapter.getItem(position);
        }
    }

    @Override
    public Object getItemInDataset(int position) {
        // Unlike getItem, this reads the wrapped position directly, with no skip.
        return mBaseAdapter.getItem(position);
    }
}

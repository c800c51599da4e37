package cn.bj.seewater.tools.spinner;

import android.content.Context;

import java.util.List;

/**
 * Adapter for NiceSpinner backed by a List. The currently selected item is
 * left out of the drop-down list.
 *
 * @param <T> item type
 */
public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {

    private final List<T> mItems;

    public NiceSpinnerAdapter(Context context, List<T> items, int textViewResId, int dropDownViewResId) {
        super(context, textViewResId, dropDownViewResId);
        mItems = items;
    }

    @Override
    public int getCount() {
        // One fewer than the list, since the selected item is hidden from the drop-down.
        return mItems.size() - 1;
    }

    @Override
    public T getItem(int position) {
        // skip the selected item
        if (position >= mSelectedIndex) {
            // Example: four items, selected index 1: positions 0, 1, 2 read items 0, 2, 3.
            return mItems.get(position + 1);
        } else {
            return mItems.get(position);
        }
    }

    @Override
    public T getItemInDataset(int position) {
        return mItems.get(position);
    }
}

/*
 * Turns each item into a TextView row through row: the closed spinner uses the text layout and the
 * open list uses the drop-down layout. Subclasses supply getItem, getCount and getItemInDataset.
 * mSelectedIndex is only declared here, for subclasses to keep.
 */
package cn.bj.seewater.tools.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Base of the NiceSpinner adapters: each row is a TextView inflated from textViewResId (the
 * drop-down rows from dropDownViewResId) showing the item's text. The selected item is
 * mSelectedIndex.
 */
public abstract class NiceSpinnerBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mTextViewResId;
    private final int mDropDownViewResId;
    protected int mSelectedIndex;

    NiceSpinnerBaseAdapter(Context context, int textViewResId, int dropDownViewResId) {
        mContext = context;
        mTextViewResId = textViewResId;
        mDropDownViewResId = dropDownViewResId;
    }

    public abstract Object getItemInDataset(int position);

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(mTextViewResId, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(mDropDownViewResId, position, convertView, parent);
    }

    private View row(int resId, int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused as it is; otherwise the layout is inflated without
        // attaching, and its root must be a TextView for the cast.
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(resId, parent, false);
        // String.valueOf shows a null item as "null".
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}

/*
 * setTabData copies the entries and builds one child per entry: a vertical LinearLayout holding an
 * ImageView at index 0 and a TextView at index 1. updateTabs depends on that layout and on child i
 * matching entry i. The selection lives in mCurrentTab. Tapping another tab selects it through
 * setCurrentTab and then calls onTabSelect; tapping the current tab only calls onTabReselect.
 */
package com.obtavio.bkui.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavio.bkui.view.tablayout.listener.CustomTabEntity;
import com.obtavio.bkui.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal tabs, each an icon above its title. The current tab shows its selected icon and
 * the selected text colour.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#2E7CF6");
    private static final int UNSELECTED_COLOR = Color.parseColor("#999999");

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private OnTabSelectListener mListener;
    /**
     * Index into mTabEntities; it starts at 0.
     */
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        // The entries are copied, so later changes to the caller's list do not affect the tabs
        // until setTabData runs again.
        mTabEntities.addAll(tabEntities);
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mTabEntities.size(); i++) {
            // Final copy of i for the click listener.
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // 24 dp icons, for example 72 px at density 3.
            int size = (int) (24 * density);
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            // Sized in sp, so the title follows the user's font scale.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setText(mTabEntities.get(i).getTabTitle());
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        // The selection changes before the listener runs, so getCurrentTab already
                        // returns the new tab inside onTabSelect.
                        setCurrentTab(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The previous selection is kept when it still exists, otherwise the first tab is chosen;
        // for example, tab 3 selected followed by data with 2 entries selects tab 0.
        if (mCurrentTab >= mTabEntities.size()) mCurrentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Selects the tab without calling the listener. */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        // Redraws every tab, so the old tab loses its selected look as the new one gains it.
        updateTabs();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void updateTabs() {
        // Loops over the children, which match the entries one to one after setTabData.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity entity = mTabEntities.get(i);
            boolean selected = i == mCurrentTab;
            ((ImageView) tab.getChildAt(0)).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            // setSelected lets state-list drawables on the tab container follow the selection too.
            tab.setSelected(selected);
        }
    }
}

/*
 * Default refresh indicator: a centred grey text filling the view. It switches between a pull
 * prompt and a release prompt as the pull crosses the threshold, and shows a refreshing message
 * while the refresh runs.
 */
package com.obtavio.bkui.supply.recycler.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultRefreshView extends BKRefreshView {

    private final TextView mText;

    public DefaultRefreshView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPull(float distance, float threshold) {
        // The release prompt already shows at exactly the threshold, matching BounceLayout, which
        // refreshes at the threshold or more.
        mText.setText(distance >= threshold ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onRefreshing() {
        mText.setText("正在刷新...");
    }
}

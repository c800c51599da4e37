/*
 * Default load-more indicator: a centred grey text filling the view. It switches between a pull
 * prompt and a release prompt as the pull crosses the threshold, and shows a loading message once
 * loading starts.
 */
package com.obtavio.bkui.supply.recycler.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultLoadMoreView extends BKLoadMoreView {

    private final TextView mText;

    public DefaultLoadMoreView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPull(float distance, float threshold) {
        // The release prompt already shows at exactly the threshold, matching BounceLayout, which
        // loads at the threshold or more.
        mText.setText(distance >= threshold ? "释放加载更多" : "上拉加载更多");
    }

    @Override
    public void onLoading() {
        mText.setText("正在加载...");
    }
}

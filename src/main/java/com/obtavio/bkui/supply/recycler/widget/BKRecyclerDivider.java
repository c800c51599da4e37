/*
 * Reserves space below every row except the last in getItemOffsets and paints the line into that
 * space in onDraw. Both methods skip rows without an adapter position and the last row by the same
 * test, so a line is drawn only where space was reserved.
 */
package com.obtavio.bkui.supply.recycler.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Between two rows of a vertical list: a blank gap of height px with a line of weight px and
 * the given colour in its middle. Nothing after the last row.
 */
public class BKRecyclerDivider extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final int mWeight;
    private final Paint mPaint = new Paint();

    public BKRecyclerDivider(Context context, int height, int weight, @ColorInt int color) {
        mHeight = height;
        mWeight = weight;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Rows that have no adapter position, such as those being removed, get no gap.
        if (pos != RecyclerView.NO_POSITION && pos < state.getItemCount() - 1) {
            // The gap is height plus weight; for example, height 20 and weight 2 reserve 22 px
            // below the row.
            outRect.set(0, 0, 0, mHeight + mWeight);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || pos >= state.getItemCount() - 1) continue;
            // Adding the translation keeps the line with rows moved by animations. For example, a
            // row bottom at 300 with height 20 puts the line from 310 to 310 plus the weight,
            // which leaves 10 px below it.
            float top = child.getBottom() + child.getTranslationY() + mHeight / 2f;
            // The line spans the list's width inside its horizontal padding.
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + mWeight, mPaint);
        }
    }
}

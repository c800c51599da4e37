/*
 * Reads BindLayout, BindTitle and StatusBar from the runtime class of an activity or fragment and
 * builds its content from them. For an activity, the title bar (when present) and the inflated
 * layout are stacked in a new vertical LinearLayout that becomes the content view. For a fragment,
 * both are appended to the fragment's own content LinearLayout. Both paths end by colouring the
 * host activity's status bar, and titleBar takes its colours from the same StatusBar annotation so
 * the bar and the title match.
 */
package com.obtavio.bklib.inject;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtavio.bklib.base.BKActivity;
import com.obtavio.bklib.base.BKFragment;

/**
 * Applies BindLayout, BindTitle and StatusBar of an activity or fragment class.
 */
public class InjectManager {

    public static void bind(final BKActivity activity) {
        Class<?> c = activity.getClass();
        // These are found only because the annotations keep RUNTIME retention; none is marked
        // Inherited, so a superclass's annotations are not seen and each screen class declares its
        // own.
        BindLayout layout = c.getAnnotation(BindLayout.class);
        BindTitle title = c.getAnnotation(BindTitle.class);
        StatusBar bar = c.getAnnotation(StatusBar.class);
        // Without BindLayout no content view is set here, even when BindTitle is present; the
        // status bar is still applied.
        if (layout != null) {
            if (title == null) {
                activity.setContentView(layout.layout());
            } else {
                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);
                // Added first, so the title bar sits above the layout.
                root.addView(titleBar(activity, title, bar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onRightMenuClick(v);
                    }
                }));
                // With attachToRoot true, the inflated layout goes into root below the title bar.
                LayoutInflater.from(activity).inflate(layout.layout(), root, true);
                activity.setContentView(root);
            }
        }
        statusBar(activity, bar);
    }

    public static void bind(final BKFragment fragment) {
        Class<?> c = fragment.getClass();
        BindLayout layout = c.getAnnotation(BindLayout.class);
        BindTitle title = c.getAnnotation(BindTitle.class);
        StatusBar bar = c.getAnnotation(StatusBar.class);
        Activity activity = fragment.getActivity();
        // Without a content view nothing is added, but the status bar is still set.
        LinearLayout content = fragment.getMViewContent();
        if (content != null) {
            content.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                content.addView(titleBar(activity, title, bar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.onRightMenuClick(v);
                    }
                }));
            }
            if (layout != null) {
                // Inflated with the content view's own context and attached after any title bar.
                LayoutInflater.from(content.getContext()).inflate(layout.layout(), content, true);
            }
        }
        // Uses the host activity, so a fragment's annotation recolours the status bar of the whole
        // window.
        statusBar(activity, bar);
    }

    private static void statusBar(Activity activity, StatusBar bar) {
        // No annotation leaves the window as it is; a fragment that is not attached has no
        // activity.
        if (bar == null || activity == null) {
            return;
        }
        // The translucent flag is cleared and the bar-background flag added, because
        // setStatusBarColor only takes effect with both in that state.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, bar.color()));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes and other visibility flags are kept; when set, it
        // draws dark status icons for a light colour.
        decor.setSystemUiVisibility(bar.blackFont() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Back control, centred title and, when rightRes is set, the right menu icon. */
    private static View titleBar(final Activity activity, BindTitle title, StatusBar bar,
                                 View.OnClickListener onRight) {
        float density = activity.getResources().getDisplayMetrics().density;
        // 48dp in pixels, e.g. 144 at density 3; this is also the side of the square back and
        // right controls.
        int height = (int) (48 * density);
        // White text on a coloured bar unless blackFont is set; with no StatusBar, black text on
        // white.
        int textColor = bar != null && !bar.blackFont() ? Color.WHITE : Color.BLACK;
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        layout.setBackgroundColor(bar != null ? ContextCompat.getColor(activity, bar.color()) : Color.WHITE);

        TextView back = new TextView(activity);
        back.setText("\u2039");
        back.setTextColor(textColor);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity, also when the title bar belongs to a fragment.
                activity.finish();
            }
        });
        layout.addView(back, new RelativeLayout.LayoutParams(height, height));

        TextView text = new TextView(activity);
        text.setText(title.title());
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not between the side controls, so a long title can run under
        // them.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(text, lp);

        // rightRes defaults to 0, so the icon appears only when a drawable is given.
        if (title.rightRes() != 0) {
            ImageView right = new ImageView(activity);
            right.setImageResource(title.rightRes());
            right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A quarter of the height on each side, e.g. 36px of 144, so the icon fits in the
            // middle half.
            int pad = height / 4;
            right.setPadding(pad, pad, pad, pad);
            right.setOnClickListener(onRight);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(height, height);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(right, rp);
        }
        return layout;
    }
}

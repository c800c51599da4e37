/*
 * Builds grouped animations. A Builder keeps a list of steps, each a list of animators, plus a
 * current target view. after opens a new step, together only switches the view, and addAnim
 * appends an ObjectAnimator for the current view to the last step. start wraps each step in an
 * AnimatorSet whose animators play together, then chains these sets to play one after another.
 */
package com.obtavio.bklib.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * play(view).addAnim(..).and().together(view2).addAnim(..).and().after(view3).addAnim(..).start():
 * views of one step animate together; an after() step starts once the previous step has ended.
 */
public class BKAnimUtils {
    /**
     * Holds no state; each play call returns a fresh Builder.
     */
    private static final BKAnimUtils INSTANCE = new BKAnimUtils();

    public static BKAnimUtils getInstance() {
        return INSTANCE;
    }

    public Builder play(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private final List<List<Animator>> steps = new ArrayList<>();
        /**
         * The view that later addAnim calls target, until together or after changes it.
         */
        private View view;
        private TimeInterpolator interpolator;
        private Animator.AnimatorListener listener;

        Builder(View view) {
            // Opens the first step, so addAnim always has a step to add to.
            after(view);
        }

        public Builder addAnim(String property, long duration, float from, float to) {
            return add(ObjectAnimator.ofFloat(view, property, from, to), duration);
        }

        /** Ints are colours (e.g. "backgroundColor"). */
        public Builder addAnim(String property, long duration, int from, int to) {
            ObjectAnimator anim = ObjectAnimator.ofInt(view, property, from, to);
            // ArgbEvaluator blends each colour channel separately; plain int interpolation would
            // mix bits across channels.
            anim.setEvaluator(new ArgbEvaluator());
            return add(anim, duration);
        }

        private Builder add(ObjectAnimator anim, long duration) {
            anim.setDuration(duration);
            steps.get(steps.size() - 1).add(anim);
            return this;
        }

        public Builder and() {
            // Has no effect; it only makes a chain read well.
            return this;
        }

        /** The next view, in the same step. */
        public Builder together(View view) {
            this.view = view;
            return this;
        }

        /** The next view, in a new step. */
        public Builder after(View view) {
            this.view = view;
            steps.add(new ArrayList<Animator>());
            return this;
        }

        public Builder setInterpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /** Listens to the whole run. */
        public Builder setAnimatorListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            List<Animator> sets = new ArrayList<>();
            for (List<Animator> step : steps) {
                AnimatorSet set = new AnimatorSet();
                // An empty step, left by after without any addAnim, ends at once.
                set.playTogether(step);
                sets.add(set);
            }
            AnimatorSet all = new AnimatorSet();
            all.playSequentially(sets);
            if (interpolator != null) {
                // Set on the outer set, which passes it down to every child animator and replaces
                // any interpolator they had.
                all.setInterpolator(interpolator);
            }
            if (listener != null) {
                // The listener gets one start and one end for the whole chain.
                all.addListener(listener);
            }
            all.start();
        }
    }
}

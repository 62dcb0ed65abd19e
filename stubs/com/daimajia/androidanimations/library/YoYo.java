// Stand-in for the YoYo animation runner: plays a technique on a view with ObjectAnimator, for the
// given duration and repeat count, and calls the end callback when it finishes.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class YoYo {
    Techniques technique;
    long duration = 1000;
    int repeat;
    AnimatorCallback endCallback;

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    public static YoYo with(Techniques technique) {
        YoYo yoYo = new YoYo();
        yoYo.technique = technique;
        return yoYo;
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public YoYo repeat(int repeat) {
        this.repeat = repeat;
        return this;
    }

    public YoYo onEnd(AnimatorCallback endCallback) {
        this.endCallback = endCallback;
        return this;
    }

    /**
     * Returns nothing, while the library's playOn returns a handle that can stop the animation.
     */
    public void playOn(View target) {
        ObjectAnimator animator = technique.animator(target);
        animator.setDuration(duration);
        animator.setRepeatCount(repeat);
        if (endCallback != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endCallback.call(animation);
                }
            });
        }
        animator.start();
    }
}

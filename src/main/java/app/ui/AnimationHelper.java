/*
 * Static helpers that start scale, fade and shake animations on views, some one-shot and some
 * repeating. The shake variants and pulseThenFinish report completion through Callback.onFinished,
 * so callers can chain the next step. The shake variants also call back at once, with no
 * animation, when the view is null or disabled or the context is null. The other helpers return
 * nothing, so a started animation cannot be stopped through this class.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;

import com.solrivo.learnabc.R;

public class AnimationHelper {
    /**
     * Uses the older view-animation system, which draws the view from transparent to opaque over
     * one second without changing its alpha property.
     */
    public static void fadeIn(View view) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }

    /**
     * Grows every given view from 80% to full size on both axes at the same time. An empty array
     * still starts a set that does nothing.
     */
    public static void bounceIn(View... views) {
        AnimatorSet bouncer = new AnimatorSet();
        // The builder anchors on an empty set so that each view's animators can be attached with
        // with(), which makes them all start together.
        AnimatorSet.Builder builder = bouncer.play(new AnimatorSet());
        for (View view : views) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
            builder.with(scaleX).with(scaleY);
        }
        // A duration set on the AnimatorSet overrides its children's durations, so every scale
        // animator runs for 500 ms with the bounce interpolator.
        bouncer.setDuration(500);
        bouncer.setInterpolator(new BounceInterpolator());
        bouncer.start();
    }

    /**
     * Only end values are given, so each animator starts from the view's current scale. From 1.0
     * the passes run 1→1.5, 1.5→1, 1→1.5, 1.5→1. That is four 1500 ms passes, 6 s in total, and
     * the view ends at its starting scale.
     */
    public static void pulse(View view) {
        ObjectAnimator heartAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.5f), PropertyValuesHolder.ofFloat("scaleY", 1.5f));
        heartAnimator.setDuration(1500);
        heartAnimator.setRepeatCount(3);
        heartAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        heartAnimator.start();
    }

    /**
     * Swings between the current scale and 1.2x in 700 ms passes with no end. Because the animator
     * is not returned, it stops only if it is ended elsewhere.
     */
    public static void throb(View view) {
        ObjectAnimator heartAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        heartAnimator.setDuration(700);
        heartAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        heartAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        heartAnimator.start();
    }

    /**
     * Plays the shake resource and calls back when it ends. A null or disabled view, or a null
     * context, skips the animation and calls back immediately.
     */
    public static void shake(Context context, View view, final Callback callback) {
        if (view == null || !view.isEnabled() || context == null) {
            callback.onFinished();
            return;
        }
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        view.startAnimation(shake);
        // Reads back the animation the view now holds so the end listener can be attached to it.
        Animation anim = view.getAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callback.onFinished();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Follows the same steps as shake and uses the same shake resource.
     */
    public static void shakeOnce(Context context, View view, final Callback callback) {
        if (view == null || !view.isEnabled() || context == null) {
            callback.onFinished();
            return;
        }
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        view.startAnimation(shake);
        Animation anim = view.getAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callback.onFinished();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * With one repeat in reverse mode the view goes to 1.2x and back in two 700 ms passes. The
     * callback fires about 1.4 s after the start, with the view back at its starting scale.
     */
    public static void pulseThenFinish(View view, final Callback callback) {
        ObjectAnimator heartAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        heartAnimator.setDuration(700);
        // The listener is added before start(), so the end event is always delivered to it.
        heartAnimator.addListener (new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onFinished();
            }

        });
        heartAnimator.setRepeatCount(1);
        heartAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        heartAnimator.start();
    }

    /**
     * Runs the same flow as shake but uses the shake_up resource.
     */
    public static void shakeUp(Context context, View view, final Callback callback){
        if(view == null || !view.isEnabled() || context == null){
            callback.onFinished();
            return;
        }
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_up);
        view.startAnimation(shake);
        Animation anim = view.getAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(callback != null){
                    callback.onFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Animates from the current scale to 1.3x over 700 ms and leaves the view at that size;
     * resetScale animates it back to 1.0.
     */
    public static void scaleUp(View view) {
        ObjectAnimator heartAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.3f), PropertyValuesHolder.ofFloat("scaleY", 1.3f));
        heartAnimator.setDuration(700);
        heartAnimator.start();
    }

    public static void resetScale(View view) {
        ObjectAnimator heartAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f));
        heartAnimator.setDuration(700);
        heartAnimator.start();
    }

    /**
     * Completion hook for the animations that report their end.
     */
    public interface Callback {
        void onFinished();
    }
}

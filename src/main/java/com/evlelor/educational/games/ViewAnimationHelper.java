/*
 * Starts view animations of two kinds: XML view animations loaded by resource name, and property
 * animations that move a view along x and y with a linear interpolator. Each move method pairs an
 * X and a Y animator in one AnimatorSet and hangs its end handling on the X animator alone. With
 * repeatSet both animators repeat forever, so that end handling never runs. Methods that animate
 * "x"/"y" go to absolute positions in the parent, and those that animate
 * "translationX"/"translationY" go to offsets from the view's layout position. Delays use a
 * Handler on the calling thread's looper, so calls belong on the UI thread.
 */
package com.evlelor.educational.games;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

@SuppressLint("Registered")
public class ViewAnimationHelper extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Loads the animation once and restarts that same object every interval milliseconds,
     * beginning with an immediate post. Example: interval 2000 restarts it at about 0, 2 and 4
     * seconds, and so on.
     */
    public static void playAnimationRepeatedly(final Activity activity, final View view, final String anim, final int interval) {
        // A name with no matching anim resource makes getIdentifier return 0.
        int animId = activity.getResources().getIdentifier("com.evlelor.educational.games:anim/" + anim, null, null);
        final Animation animation = AnimationUtils.loadAnimation(activity, animId);
        view.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        // Restarts the animation every interval milliseconds
        handler.post(new Runnable() {
            public void run()  {
                view.startAnimation(animation);
                // Each run reposts itself until the activity is destroyed.
                if (!activity.isDestroyed()) handler.postDelayed(this, interval);
            }
        });
        // Runs synchronously, before the first posted run starts the animation.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Plays the fixed anim resource getting_smaller_and_move on view and clears it from the view
     * once it ends.
     */
    public static void startShrinkAndMoveAnimation(final Activity activity, final View view){

        int animRes = activity.getResources().getIdentifier("com.evlelor.educational.games:anim/getting_smaller_and_move", null, null);
        Animation anim = AnimationUtils.loadAnimation(activity, animRes);
        view.startAnimation(anim);


        // Set in the same call as startAnimation, before the animation's first frame is drawn, so
        // the end callback still arrives.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation a) {}

            @Override
            public void onAnimationStart(Animation a) {}
        });
    }

    /**
     * Shows view and moves it linearly from its current x, y to the target's x, y, both read once
     * at the call. Example: moving x from 100 to 400 over 1000 ms puts the view at 250 halfway.
     */
    public static void moveViewToTarget(final View view, final View target, long duration, boolean repeatSet, final boolean makeInvisible) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "x", view.getX(), target.getX());
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "y", view.getY(), target.getY());

        if(repeatSet){
            moveX.setRepeatCount(ObjectAnimator.INFINITE);
            moveY.setRepeatCount(ObjectAnimator.INFINITE);
        }

        animatorSet.playTogether(moveX, moveY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration);
        animatorSet.start();

        // Added after start, but with a positive duration the end comes on a later frame and is
        // still caught; only the empty start callback may be missed.
        moveX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(makeInvisible) view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Puts view over from, then moves it to target as moveViewToTarget does.
     */
    public static void moveViewFromViewToTarget(View view, View from, View target, long duration, boolean repeatSet, boolean makeInvisible) {
        view.setX(from.getX());
        view.setY(from.getY());
        moveViewToTarget(view, target, duration, repeatSet, makeInvisible);
    }

    /**
     * Reads both positions now, but shows and moves the view only after delay milliseconds. A view
     * moved in between jumps back to the captured start when the set begins.
     */
    public static void moveViewToTargetDelayed(final View view, final View target, final long duration, boolean repeatSet, final boolean makeInvisible, final int delay) {

        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "x", view.getX(), target.getX());
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "y", view.getY(), target.getY());

        if(repeatSet){
            moveX.setRepeatCount(ObjectAnimator.INFINITE);
            moveY.setRepeatCount(ObjectAnimator.INFINITE);
        }

        animatorSet.playTogether(moveX, moveY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        }, delay);

        moveX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(makeInvisible) view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Places view at fromX, fromY and slides it by translation, with the same repeat and hide
     * rules as the other moves.
     */
    public static void moveViewFromPoint(final View view, final float fromX, final float fromY, final float toX, final float toY, final long duration, final boolean repeatSet, final boolean makeInvisible) {

        view.setVisibility(View.VISIBLE);
        view.setX(fromX);
        view.setY(fromY);

        AnimatorSet animatorSet = new AnimatorSet();
        // setX(fromX) makes getX() equal fromX, which then becomes the starting translation, and
        // toX is a translation too. Example: with layout left 50, fromX 30 and toX 200, the view
        // is put at x 30, jumps to x 80 when the set starts, and ends at x 250.
        ObjectAnimator moveTransX = ObjectAnimator.ofFloat(view, "translationX", view.getX(), toX);
        ObjectAnimator moveTransY = ObjectAnimator.ofFloat(view, "translationY", view.getY(), toY);

        if(repeatSet){
            moveTransX.setRepeatCount(ObjectAnimator.INFINITE);
            moveTransY.setRepeatCount(ObjectAnimator.INFINITE);
        }

        animatorSet.playTogether(moveTransX, moveTransY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration);
        animatorSet.start();

        moveTransX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(makeInvisible) view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Slides view from its layout position by offsetX, offsetY, and clears any view animation on
     * end or cancel.
     */
    public static void moveViewToOffset(final View view, final float offsetX, final float offsetY, final long duration, final boolean repeatSet, final boolean makeInvisible) {

        view.setX(0);
        view.setY(0);

        AnimatorSet animatorSet = new AnimatorSet();
        // After setX(0), getX() is 0, so the translation runs from 0 to offsetX. Example: with
        // layout left 50 and offsetX 120, x goes from 50 to 170.
        ObjectAnimator moveTransX = ObjectAnimator.ofFloat(view, "translationX", view.getX(), offsetX);
        ObjectAnimator moveTransY = ObjectAnimator.ofFloat(view, "translationY", view.getY(), offsetY);

        if(repeatSet){
            moveTransX.setRepeatCount(ObjectAnimator.INFINITE);
            moveTransY.setRepeatCount(ObjectAnimator.INFINITE);
        }

        animatorSet.playTogether(moveTransX, moveTransY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration);
        view.setVisibility(View.VISIBLE);
        animatorSet.start();

        moveTransX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(makeInvisible) view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Queues a MoveAnimationTask on the view's own message queue. The constructor takes repeatSet,
     * duration, delay and makeInvisible in a different order from this method's parameters, so
     * keep the mapping in step when changing either signature.
     */
    public static void postMoveAnimation(View view, float posX, float posY, long duration, boolean repeatSet, boolean makeInvisible, int delay) {
        view.post(new MoveAnimationTask(view, posX, posY, repeatSet, duration, delay, makeInvisible));
    }

    /**
     * Loads the named anim resource now and starts it on view delay milliseconds later; the
     * listener set below does nothing on any callback.
     */
    public static void startAnimationDelayed(final Activity activity, final View view, String anim, final int delay) {
        int animRes = activity.getResources().getIdentifier("com.evlelor.educational.games:anim/" + anim, null, null);
        final Animation animation = AnimationUtils.loadAnimation(activity, animRes);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(animation);
            }
        }, delay);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {

            }

            @Override
            public void onAnimationRepeat(Animation a) {}

            @Override
            public void onAnimationStart(Animation a) {}
        });
    }
}

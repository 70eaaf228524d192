/*
 * A Runnable, queued by ViewAnimationHelper.postMoveAnimation, that slides a view by translation
 * to a target offset after a delay. run builds the animation at once but waits delay milliseconds
 * on a Handler before showing the view and starting it. It then attaches MoveAnimationListener to
 * the X animator, so the end of the move can hide the view.
 */
package com.evlelor.educational.games;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

 final class MoveAnimationTask implements Runnable {
    final int delay;
    final long duration;
    final boolean makeInvisible;
    final boolean repeatSet;
    final float targetX;
    final float targetY;
    final View view;

    MoveAnimationTask(View view, float targetX, float targetY, boolean repeatSet, long duration, int delay, boolean makeInvisible) {
        this.view = view;
        this.targetX = targetX;
        this.targetY = targetY;
        this.repeatSet = repeatSet;
        this.duration = duration;
        this.delay = delay;
        this.makeInvisible = makeInvisible;
    }

    public void run() {
        final AnimatorSet animatorSet = new AnimatorSet();
        this.view.setX(0.0f);
        this.view.setY(0.0f);
        // setX(0) above makes getX() return 0, so translationX runs from 0 to targetX and the view
        // ends at its layout left plus targetX. Example: with layout left 50 and targetX 200, x
        // goes from 50 to 250.
        ObjectAnimator moveTransX = ObjectAnimator.ofFloat(this.view, "translationX", this.view.getX(), this.targetX);
        ObjectAnimator moveTransY = ObjectAnimator.ofFloat(this.view, "translationY", this.view.getY(), this.targetY);
        if (this.repeatSet) {
            // The set then never ends, so the end listener never hides the view.
            moveTransX.setRepeatCount(ObjectAnimator.INFINITE);
            moveTransY.setRepeatCount(ObjectAnimator.INFINITE);
        }
        animatorSet.playTogether(moveTransX, moveTransY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(this.duration);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MoveAnimationTask.this.view.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        }, this.delay);
        // Added right after the start is posted, so the listener is registered before the delayed
        // start runs on this thread.
        moveTransX.addListener(new MoveAnimationListener(this));
    }

}

/*
 * Listens to one animator of a MoveAnimationTask and hides the task's view on end when the task
 * asks for it. Both end and cancel clear any view animation still attached.
 */
package com.evlelor.educational.games;

import android.animation.Animator;
import android.view.View;

class MoveAnimationListener implements Animator.AnimatorListener {
    final MoveAnimationTask task;

    MoveAnimationListener(MoveAnimationTask task) {
        this.task = task;
    }

    public void onAnimationCancel(Animator animation) {
        task.view.clearAnimation();
    }

    public void onAnimationEnd(Animator animation) {
        if (task.makeInvisible) {
            task.view.setVisibility(View.INVISIBLE);
        }
        task.view.clearAnimation();
    }

    public void onAnimationRepeat(Animator animation) {}

    public void onAnimationStart(Animator animation) {}

}

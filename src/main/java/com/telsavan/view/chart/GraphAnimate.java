/*
 * Contract for a chart that animates to its goal values, with a settable duration, interpolator
 * and animator listener.
 */
package com.telsavan.view.chart;

import android.animation.Animator;
import android.view.animation.Interpolator;

public interface GraphAnimate {

    int getDuration();

    void setDuration(int duration);

    void setInterpolator(Interpolator interpolator);

    void animateToGoalValues();

    void setAnimationListener(Animator.AnimatorListener animationListener);

}

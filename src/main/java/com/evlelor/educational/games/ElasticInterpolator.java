/*
 * Interpolator producing a damped cosine progress curve; the constructor fixes damping and
 * frequency.
 */
package com.evlelor.educational.games;

import android.view.animation.Interpolator;

class ElasticInterpolator implements Interpolator {

    private final double mDamping;
    private final double mFrequency;

    ElasticInterpolator(final double pDamping, final double pFrequency) {
        mDamping = pDamping;
        mFrequency = pFrequency;
    }

    // Damped oscillation settling at 1: 1 - e^(-t / damping) * cos(frequency * t)
    @Override
    public float getInterpolation(final float pInput) {
        // Input 0 maps to 0; with damping 0.2 and frequency 20, input 1 maps to about 0.997.
        return (float) (-1.0 * Math.pow(Math.E, -pInput / mDamping) * Math.cos(mFrequency * pInput) + 1);
    }
}

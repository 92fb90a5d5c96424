/*
 * Drives a WaveView only through its setters: three ValueAnimators played together in one
 * AnimatorSet, plus a separate animator for the final fill. start calls cancel first, so a second
 * start replaces the running animators instead of stacking them. finishAnimation stops only the
 * one-shot level animator, so the repeating shift and amplitude animators keep the waves moving
 * while the water fills. The repeating animators stop only through cancel, which drops both
 * fields, so the owner has to call it when the view is no longer shown.
 */
package com.nortafen.util.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a WaveView: the waves roll sideways without end, swell and calm, and the water rises to
 * half. finishAnimation fills it.
 */
public class WaveHelper {

    private final WaveView waveView;
    private AnimatorSet animatorSet;
    private ValueAnimator finishAnimator;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        waveView.setShowWave(true);
        List<Animator> animators = new ArrayList<>();

        // With the view's wave length ratio of 1, a shift from 0 to 1 is one full wave, so the
        // waves move one view width per second, linearly, and then jump back to 0, which looks
        // seamless because the shader tiles.
        ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        shift.addUpdateListener(a -> waveView.setWaveShiftRatio((float) a.getAnimatedValue()));
        animators.add(shift);

        // Runs once, with no repeat count: the water starts empty and slows as it nears half after
        // 10 s.
        ValueAnimator level = ValueAnimator.ofFloat(0f, 0.5f);
        level.setDuration(10000);
        level.setInterpolator(new DecelerateInterpolator());
        level.addUpdateListener(a -> waveView.setWaterLevelRatio((float) a.getAnimatedValue()));
        animators.add(level);

        // Reverse mode swings the wave height from 2% to 5% of the view height in 5 s and back in
        // the next 5 s, a 10 s cycle.
        ValueAnimator amplitude = ValueAnimator.ofFloat(0.02f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());
        amplitude.addUpdateListener(a -> waveView.setAmplitudeRatio((float) a.getAnimatedValue()));
        animators.add(amplitude);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /** Raises the water from where it is to full within a second; the waves keep rolling. */
    public void finishAnimation() {
        if (finishAnimator != null) finishAnimator.cancel();
        // Starts from the current level, so a call at 0.3 animates 0.3 to 1 within one second; the
        // value is read before the level animator below is cancelled, and cancelling leaves the
        // level where it is.
        finishAnimator = ValueAnimator.ofFloat(waveView.getWaterLevelRatio(), 1f);
        finishAnimator.setDuration(1000);
        finishAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        finishAnimator.addUpdateListener(a -> waveView.setWaterLevelRatio((float) a.getAnimatedValue()));
        if (animatorSet != null) {
            // The level animator is the only child with a repeat count of 0; cancelling it keeps
            // it from writing the water level against finishAnimator, while the INFINITE ones keep
            // running.
            for (Animator animator : animatorSet.getChildAnimations()) {
                if (animator instanceof ValueAnimator && ((ValueAnimator) animator).getRepeatCount() == 0) animator.cancel();
            }
        }
        finishAnimator.start();
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet = null;
        }
        if (finishAnimator != null) {
            finishAnimator.cancel();
            finishAnimator = null;
        }
    }
}

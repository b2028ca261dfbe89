/*
 * Copies a ValueAnimator's current Float value onto a view on each update, choosing the property
 * from kind. Kind 0 sets an AnimatedView's alpha, kind 1 sets its X and Y scale to the same value,
 * and any other kind sets a FadeTarget's alpha. The target must be of the class that matches kind,
 * or the cast throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final AnimationTarget target;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0: {
                AnimatedView animatedView = (AnimatedView)this.target;
                // getClass() throws NullPointerException on a null target before the animated
                // value is read.
                animatedView.getClass();
                float animatedValue = (Float)animation.getAnimatedValue();
                animatedView.view.setAlpha(animatedValue);
                return;

            }
            case 1: {
                AnimatedView animatedView = (AnimatedView)this.target;
                animatedView.getClass();
                float scale = (Float)animation.getAnimatedValue();
                animatedView.view.setScaleX(scale);
                animatedView.view.setScaleY(scale);
                return;
            }
            default:
                AnimationTarget fadeTarget = (FadeTarget) this.target;
                fadeTarget.getClass();
                float alpha = (Float)animation.getAnimatedValue();
                fadeTarget.view.setAlpha(alpha);

        }
    }

    public AnimationUpdater(AnimationTarget animationTarget, int n) {
        kind = n;
        target = animationTarget;
    }
}

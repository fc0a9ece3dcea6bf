// Stand-in for SmartAndroid's ObjectAnimator (a NineOldAndroids copy): hands on to Android's own
// android.animation.ObjectAnimator.
package com.tandong.sa.animation;

/**
 * Only ofFloat, setDuration and start exist here; the NineOldAndroids class also offers listeners,
 * interpolators and more.
 */
public final class ObjectAnimator {

    private final android.animation.ObjectAnimator animator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        animator.start();
    }
}

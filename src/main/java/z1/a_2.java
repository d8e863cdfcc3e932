package z1;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.MaterialShapeDrawable;

public final class a_2 implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior a;

    // Feeds the animated value into the sheet shape's interpolation and redraws it on change.
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce float values; any other value type makes this cast throw.
        float animatedValue = (float) animator.getAnimatedValue();
        MaterialShapeDrawable drawable = a.materialShapeDrawable;
        if (drawable != null) {
            MaterialShapeDrawable.MaterialShapeDrawableState state = drawable.drawableState;
            // Equal values are skipped, so repeated frames with no change neither dirty the path
            // nor invalidate.
            if (state.interpolation != animatedValue) {
                state.interpolation = animatedValue;
                drawable.pathDirty = true;
                drawable.invalidateSelf();
            }
        }
    }

    public a_2(BottomSheetBehavior behavior) {
        this.a = behavior;
    }
}

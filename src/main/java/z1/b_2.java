package z1;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import internal.ViewUtils;

/**
 * Captures the behavior and an animate flag for use when window insets arrive.
 */
public final class b_2 implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior b;
    public final boolean a;

    public b_2(BottomSheetBehavior bottomSheetBehavior, boolean animate) {
        this.b = bottomSheetBehavior;
        this.a = animate;
    }
}

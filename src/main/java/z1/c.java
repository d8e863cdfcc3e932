package z1;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Binds one sheet state, fixed at construction, to an accessibility command.
 */
public final class c implements AccessibilityViewCommand {
    public final BottomSheetBehavior b;
    public final int a;

    // Moves the sheet to the captured state.
    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        this.b.setState(this.a);
        // Always reports the action as handled.
        return true;
    }

    public c(BottomSheetBehavior bottomSheetBehavior, int state) {
        this.b = bottomSheetBehavior;
        this.a = state;
    }
}

/*
 * Lets an accessibility action move a bottom sheet to one preset state: the constructor captures
 * the behavior and the target state, and perform passes that state to BottomSheetBehavior.setState
 * each time the command fires, ignoring the view and the arguments.
 */
package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Binds one sheet state, fixed at construction, to an accessibility command.
 */
public final class StateAccessibilityCommand implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    public final int state;

    // Moves the sheet to the captured state.
    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        this.behavior.setState(this.state);
        // Always reports the action as handled.
        return true;
    }

    public StateAccessibilityCommand(BottomSheetBehavior bottomSheetBehavior, int state) {
        this.behavior = bottomSheetBehavior;
        this.state = state;
    }
}

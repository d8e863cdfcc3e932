/*
 * Wraps AlertDialog.Builder for the app's message, error, confirmation and text-input dialogs.
 * Each method builds one dialog, attaches a RunnableClickListener or a CancelClickListener to each
 * button, and shows the dialog at once. Callers must therefore pass a Context that can host a
 * window, such as an Activity, and call from the UI thread. Only showAlert returns the dialog; the
 * other methods give the caller no handle to close it.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.core.CancelClickListener;
import app.support.RunnableClickListener;

/**
 * The app's dialog helper, built on the AppCompat AlertDialog. Every call builds and shows a new
 * dialog on the caller's (UI) thread. A null action lets its button just close the dialog.
 */
public final class GateDialog {

    /**
     * Action of an input dialog. The dialog stores the typed value in text before run() is called.
     */
    public abstract static class InputTask implements Runnable {
        /**
         * Holds the value from the last OK press; EditText.getText().toString() gives an empty
         * string, not null, when the field was cleared.
         */
        public String text;
    }

    /**
     * A message with an OK button.
     */
    public static void show(Context context, String message) {
        // The OK label comes from android.R.string.ok, so it follows the device language.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new RunnableClickListener(null))
                .show();
    }

    /**
     * Like show(Context, String), with the info icon.
     */
    public static void showInfo(Context context, String message) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new RunnableClickListener(null))
                .show();
    }

    /**
     * A titled message. OK runs onOk when it is given.
     */
    public static void show(Context context, String title, String message, Runnable onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new RunnableClickListener(onOk))
                .show();
    }

    /**
     * A titled error. Retry runs onRetry; cancel only closes the dialog.
     */
    public static void showError(Context context, String title, String message, Runnable onRetry) {
        // Cancel goes through CancelClickListener rather than a null RunnableClickListener, unlike
        // the negative button in showAlert.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Retry", new RunnableClickListener(onRetry))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener())
                .show();
    }

    /**
     * A question with two buttons. The positive one runs onPositive; the negative one only closes
     * the dialog.
     */
    public static void showConfirm(Context context, int titleRes, int messageRes, int positiveRes, int negativeRes, Runnable onPositive) {
        // The title, message and button labels are string resource ids, which the builder resolves
        // against the context's resources.
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, new RunnableClickListener(onPositive))
                .setNegativeButton(negativeRes, new CancelClickListener())
                .show();
    }

    /**
     * A message with two buttons, each running its own action. isInfo picks the info icon, or
     * else the alert icon. The dialog is returned, so the caller can close it itself.
     */
    public static AlertDialog showAlert(Context context, String message, boolean isInfo, Runnable onPositive, Runnable onNegative, int positiveRes, int negativeRes) {
        // Unlike the other methods, both buttons run caller actions, and the dialog that show()
        // returns is already visible.
        return new AlertDialog.Builder(context)
                .setIcon(isInfo ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(positiveRes, new RunnableClickListener(onPositive))
                .setNegativeButton(negativeRes, new RunnableClickListener(onNegative))
                .show();
    }

    /**
     * A text field, filled with text, under a title and a message. OK hands the typed value to the
     * task and runs it; cancel only closes the dialog. password hides the typed characters.
     */
    public static void showInputDialog(Context context, int titleRes, int messageRes, String text, final InputTask task, boolean password) {
        // Created for each call and captured by the OK listener, which reads the field only when
        // OK is clicked.
        final EditText input = new EditText(context);
        input.setInputType(password
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        // TextView.setText treats null as an empty string, so a null text starts the field empty.
        input.setText(text);
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The value is copied before run(), so the task sees the text as it was at
                        // the click; the AlertDialog closes itself after this listener returns.
                        task.text = input.getText().toString();
                        task.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new CancelClickListener())
                .show();
    }
}

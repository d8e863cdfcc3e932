/*
 * A process-wide static flag, false at the start of each new process.
 */
package app.ui2;

/**
 * Whether the last sign-in on the login screen succeeded. LoginActivity clears it before each
 * attempt and sets it once the token exchange succeeds.
 */
public final class LoginState {
    public static boolean loggedIn;
}

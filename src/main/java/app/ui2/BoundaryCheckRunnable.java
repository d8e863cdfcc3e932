package app.ui2;

/**
 * The boundary warning's OK: signs out at once instead of after the delay.
 */
public final class BoundaryCheckRunnable implements Runnable {
    public final BoundaryChecker boundaryChecker;

    @Override
    public final void run() {
        BoundaryChecker checker = this.boundaryChecker;
        // The pending delayed run is removed first so the sign-out happens only once.
        checker.handler.removeCallbacks(checker.signOutTask);
        this.boundaryChecker.signOutTask.run();
    }

    public BoundaryCheckRunnable(BoundaryChecker boundaryChecker) {
        this.boundaryChecker = boundaryChecker;
    }
}

package app.dispatch;

/** Exception thrown when dispatching fails. */
public final class DispatchException extends RuntimeException {

    /**
     * Constructor which takes the {@code message}.
     * @param message  - the exception detail message
     */
    public DispatchException(String message) {
        // Unchecked, so enqueue and handleMessage can throw it without declaring it.
        super(message);
    }

    /**
     * Constructor which takes the {@code message} and {@code cause}.
     * @param message  - the exception detail message
     * @param cause    - the exception cause
     */
    public DispatchException(String message, Throwable cause) {
        super(message, cause);
    }
}

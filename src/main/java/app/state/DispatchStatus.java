/*
 * Any switch over it must also cover None, the value for unknown codes.
 */
package app.state;

/**
 * Dispatch state of the vehicle, decoded from StateSection.dispatch_status_num (0 to 5); None for
 * any other code.
 */
public enum DispatchStatus {
    None,
    OutOfDispatch,
    Waiting,
    Summoned,
    InTransit,
    InTrip,
    W4Passenger
}

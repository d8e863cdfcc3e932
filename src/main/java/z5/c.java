package z5;

public enum c {
    Session,
    None
}

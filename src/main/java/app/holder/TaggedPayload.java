/*
 * Pairs any payload with a tag; the constructor takes the payload first.
 */
package app.holder;

public final class TaggedPayload {
    public String tag;
    public Object payload;

    public TaggedPayload(Object payload, String tag) {
        this.tag = tag;
        this.payload = payload;
    }
}

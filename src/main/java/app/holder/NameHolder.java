/*
 * Holds one name string in a public, mutable field.
 */
package app.holder;

public final class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}

/*
 * One public mutable field, null until a caller assigns it.
 */
package support;

/** A slot whose value is set after the holder is handed out. */
public final class Holder {
    public Object value;
}

/*
 * A singleton marker value; the private constructor keeps VALUE the only instance, so identity
 * checks hold.
 */
package units;

public final class UnitValue {
    // The one "no value" result, so callers can return it where a result is required.
    public static final UnitValue VALUE = new UnitValue();

    private UnitValue() {
    }
}

/*
 * Wraps one format int; UseCaseBinding.resolve matches it against a camera's formats.
 */
package format;

/** The output format a binding needs its camera to support. */
public final class FormatSpec {
    public final int format;

    public FormatSpec(int format) {
        this.format = format;
    }
}

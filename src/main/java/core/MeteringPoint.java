/*
 * Holds one metering point as three floats fixed at construction; FocusController maps them into
 * the sensor's crop region.
 */
package core;

/**
 * A point of the preview, x and y normalised to 0..1, with size as a fraction of the frame.
 */
public final class MeteringPoint {
    public final float x;
    public final float y;
    public final float size;

    public MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}

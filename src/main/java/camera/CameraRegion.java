/*
 * Holds the crop rectangle given at construction and returns that same instance from its getter.
 */
package camera;

import android.graphics.Rect;

/**
 * The part of the sensor the current zoom shows.
 */
public final class CameraRegion {
    public final Rect cropRegion;

    public CameraRegion(Rect cropRegion) {
        this.cropRegion = cropRegion;
    }

    public Rect getCropSensorRegion() {
        return cropRegion;
    }
}

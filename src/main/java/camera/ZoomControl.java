/*
 * Wraps an untyped zoom implementation that is fixed at construction.
 */
package camera;

/**
 * Zoom of the camera; zoomImpl does the work and knows the crop region.
 */
public final class ZoomControl {
    public final Object zoomImpl;

    public ZoomControl(Object zoomImpl) {
        this.zoomImpl = zoomImpl;
    }
}

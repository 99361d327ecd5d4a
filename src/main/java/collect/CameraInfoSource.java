/*
 * getAll returns the same list it was built with on every call.
 */
package collect;

/** Where a preview gets the device's camera infos. */
public final class CameraInfoSource {
    public final CameraInfoList infos;

    public CameraInfoSource(CameraInfoList infos) {
        this.infos = infos;
    }

    public CameraInfoList getAll() {
        return infos;
    }
}

/*
 * Holds camera infos in a list of its own.
 */
package collect;

import java.util.ArrayList;
import java.util.List;

/** A binding's own copy of the camera infos, so later changes to the source do not reach it. */
public final class CameraInfoSet {
    public final List<Object> entries;

    public CameraInfoSet(List<Object> entries) {
        this.entries = entries;
    }

    public static CameraInfoSet copyOf(CameraInfoList infos) {
        // Copies the list, not the elements: the set and the source share the same info objects.
        return new CameraInfoSet(new ArrayList<>(infos.entries));
    }
}

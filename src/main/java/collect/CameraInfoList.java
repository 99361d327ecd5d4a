/*
 * Wraps a list of camera infos without copying it and gives emptiness and indexed access; get
 * throws for an index outside the list.
 */
package collect;

import java.util.List;

/** The camera infos a source reports, in its order. */
public final class CameraInfoList {
    public final List<Object> entries;

    public CameraInfoList(List<Object> entries) {
        this.entries = entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public Object get(int index) {
        return entries.get(index);
    }
}

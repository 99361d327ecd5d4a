/*
 * Holds a camera id and its format list as given; UseCaseBinding.resolve matches on both.
 */
package media;

import java.util.List;

/** One camera: its id and the formats it supports. */
public final class MediaEntry {
    public final String id;
    public final List<Integer> formats;

    public MediaEntry(String id, List<Integer> formats) {
        this.id = id;
        this.formats = formats;
    }
}

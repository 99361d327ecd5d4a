/*
 * A TreeMap keyed by index, so values iterate in ascending index order and a repeated index
 * replaces its earlier content.
 */
package viewer;

import java.util.Map;
import java.util.TreeMap;

/** Content by item index; sorted so it is drawn in index order. */
public final class ViewerCache {
    public final Map<Integer, ViewerContent> entries = new TreeMap<>();
}

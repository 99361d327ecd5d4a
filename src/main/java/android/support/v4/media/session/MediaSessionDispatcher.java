/*
 * Hands each entry to a node by adding it to that node's entries; it keeps no state of its own.
 */
package android.support.v4.media.session;

import java.util.Map;

/** Dispatches a media session's entries to the nodes that handle them. */
public class MediaSessionDispatcher {
    public void dispatchEntry(session.SessionNode node, Map.Entry entry) {
        node.entries.add(entry);
    }
}

package android.support.v4.media.session;

import java.util.Map;

/** Dispatches a media session's entries to the nodes that handle them. */
public class t_2 {
    public void m(session.SessionNode node, Map.Entry entry) {
        node.entries.add(entry);
    }
}

/*
 * Collects entries in arrival order in a plain ArrayList; duplicates are kept and nothing is
 * synchronized.
 */
package session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A node of a media session; keeps the entries handed to it, in order. */
public final class SessionNode {
    public final List<Map.Entry> entries = new ArrayList<>();
}

/*
 * Keeps registered callbacks in a hash set, so duplicates collapse and insertion order is not
 * kept.
 */
package camera;

import java.util.HashSet;
import java.util.Set;

/**
 * The callbacks that hear every capture result of the session.
 */
public final class SessionCallbacks {
    public final Set<Object> entries = new HashSet<>();
}

/*
 * Keeps observers in a list and drops them on request.
 */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Live data: keeps the observers that watch it. */
public class LiveData {
    public final List<Observer> observers = new ArrayList<>();

    /** Removes the observer, so it is told of no further changes. */
    public void removeObserver(Observer observer) {
        // ArrayList.remove drops only the first equal entry, so an observer added twice must be
        // removed twice; an absent one changes nothing.
        observers.remove(observer);
    }
}

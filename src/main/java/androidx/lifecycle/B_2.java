package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Live data: keeps the observers that watch it. */
public class B_2 {
    public final List<E_2> observers = new ArrayList<>();

    /** Removes the observer, so it is told of no further changes. */
    public void i(E_2 observer) {
        observers.remove(observer);
    }
}

package androidx.lifecycle;

/** An observer of a LiveData; only its identity matters when it is removed. */
public class Observer {
}

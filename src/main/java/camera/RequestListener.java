package camera;

/** Listens to one request; the monitor only names it in its log. */
public final class RequestListener {
}

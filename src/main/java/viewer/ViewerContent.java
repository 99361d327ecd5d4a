package viewer;

/** The loaded content of one item; the viewer only caches and shows it. */
public final class ViewerContent {
}

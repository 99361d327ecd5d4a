package core;

/** The outcome of one capture; the listener only receives it, so it carries nothing yet. */
public final class CaptureOutcome {
}

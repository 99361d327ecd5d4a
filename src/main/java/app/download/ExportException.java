package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class ExportException extends Exception {
    /**
     * Stored as given and may be null; only message is checked for null.
     */
    public final String code;

    public ExportException(String code, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
    }
}

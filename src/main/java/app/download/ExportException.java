package app.download;

import t4.h;

public final class ExportException extends Exception {
    /**
     * Stored as given and may be null; only message goes through h.e.
     */
    public final String code;

    public ExportException(String code, String message) {
        super(message);
        h.e("message", message);
        this.code = code;
    }
}

/*
 * Defines a codec that checks and writes fields by id and creates child codecs. Its three counter
 * boxes are passed in by the creator.
 */
package app.zalrinex;

import containers.IntBox;

public abstract class ParcelCodec {
    // Shared by a reader and every child it makes, so nested readers count into the same boxes.
    public final IntBox readCache;
    public final IntBox writeCache;
    public final IntBox classCache;

    public ParcelCodec(final IntBox readCache, final IntBox writeCache, final IntBox classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    public abstract boolean hasField(int fieldId);

    public abstract ParcelCodec newChild();

    public abstract void writeField(int fieldId);
}

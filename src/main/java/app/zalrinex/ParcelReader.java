/*
 * Reads and writes a Parcel as a run of fields, each an int size, an int id and a payload. The
 * size is counted from the start of the field's own size slot. A reader covers start to end:
 * hasField advances position one field at a time and keeps the last id read in peekedKey.
 * writeField stores each size slot's offset and fills in the previous field's size once the next
 * field starts, so the last field's size stays 0 until another call. Children share the parcel and
 * the caches held by ParcelCodec.
 */
package app.zalrinex;

import android.os.Parcel;
import android.util.SparseIntArray;

import containers.IntBox;

import strings.Strings;

public final class ParcelReader extends ParcelCodec {
    public final int end;
    public int currentField = -1;
    public final String indent;
    public int peekedKey = -1;
    public final Parcel parcel;
    public int position;
    public final SparseIntArray offsets = new SparseIntArray();
    public final int start;

    public ParcelReader(Parcel parcel) {
        // The top-level reader runs from the parcel's current position to its data size, with an
        // empty indent and fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new IntBox(0), new IntBox(0), new IntBox(0));
    }

    // Skips over fields (size, id) until the requested id is found or passed.
    @Override
    public final boolean hasField(int fieldId) {
        while (this.position < this.end) {
            final int peekedKey = this.peekedKey;
            if (peekedKey == fieldId) {
                return true;
            }
            if (String.valueOf(peekedKey).compareTo(String.valueOf(fieldId)) > 0) {
                break;
            }
            final int position = this.position;
            final Parcel parcel = this.parcel;
            parcel.setDataPosition(position);
            final int size = parcel.readInt();
            this.peekedKey = parcel.readInt();
            // Adding size lands on the next field's size slot, because size includes the header.
            this.position += size;
        }
        return this.peekedKey == fieldId;
    }

    @Override
    public final ParcelReader newChild() {
        final Parcel parcel = this.parcel;
        final int dataPosition = parcel.dataPosition();
        final int position = this.position;
        int n;
        // A child of a reader that has not moved ends at the parent's end; otherwise it ends at
        // the parent's current position.
        if (position == this.start) {
            n = this.end;
        }
        else {
            n = position;
        }
        final String childIndent = Strings.join(new StringBuilder(), this.indent, "  ");
        return new ParcelReader(parcel, dataPosition, n, childIndent, readCache, writeCache, classCache);
    }

    // Back-patches the size of the previous field, then writes a placeholder size and the new id.
    @Override
    public final void writeField(final int currentField) {
        final int previousField = this.currentField;
        final SparseIntArray offsets = this.offsets;
        final Parcel parcel = this.parcel;
        if (previousField >= 0) {
            final int value = offsets.get(previousField);
            final int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(value);
            // For example, a previous slot at 100 and a current position of 140 store 40, the byte
            // length of that field's header and payload.
            parcel.writeInt(dataPosition - value);
            parcel.setDataPosition(dataPosition);
        }
        this.currentField = currentField;
        offsets.put(currentField, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(currentField);
    }

    public ParcelReader(final Parcel parcel, final int start, final int end, final String indent, final IntBox readCache, final IntBox writeCache, final IntBox classCache) {
        super(readCache, writeCache, classCache);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.indent = indent;
    }
}

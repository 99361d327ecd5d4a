/*
 * Writes three fields through ParcelReader into a Robolectric Parcel and checks the size word of
 * each header. It then rewinds and reads them back with a second ParcelReader, checking each
 * child's byte range and indent on the way.
 */
package app.zalrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelReaderTest {
    @Test
    public void fieldsWrittenAreReadBackInDecimalTextOrder() {
        // Ids 10, 2, 3 are in decimal-text order ("10" < "2" < "3"), not numeric order.
        final Parcel parcel = Parcel.obtain();
        final ParcelReader writer = new ParcelReader(parcel);
        writer.writeField(10);
        parcel.writeInt(100);
        writer.writeField(2);
        parcel.writeInt(20);
        parcel.writeInt(21);
        writer.writeField(3);
        parcel.writeInt(30);
        // Each size covers its 8-byte header and payload; the last stays 0 with no later field.
        assertEquals(12, readIntAt(parcel, 0));
        assertEquals(16, readIntAt(parcel, 12));
        assertEquals(0, readIntAt(parcel, 28));

        parcel.setDataPosition(0);
        final ParcelReader reader = new ParcelReader(parcel);
        // Before any hasField the child covers the whole parcel, 0 to dataSize, which is 40 bytes:
        // three 8-byte headers and four ints.
        final ParcelReader whole = reader.newChild();
        assertEquals(0, whole.start);
        assertEquals(parcel.dataSize(), whole.end);
        assertEquals("  ", whole.indent);

        assertTrue(reader.hasField(10));
        // hasField(10) left the position on field 10's payload at 8, so the int read next is 100.
        assertEquals(100, parcel.readInt());
        assertTrue(reader.hasField(2));
        // Past the first field, a child ends where the next header begins.
        final ParcelReader child = reader.newChild();
        assertEquals(20, child.start);
        assertEquals(28, child.end);
        // Each level adds two spaces.
        assertEquals("    ", child.newChild().indent);
        assertEquals(20, parcel.readInt());
        assertTrue(reader.hasField(3));
        assertEquals(30, parcel.readInt());
        // 25 is numerically past 3 but sorts before it as text, so it counts as already passed.
        assertFalse(reader.hasField(25));
        parcel.recycle();
    }

    private static int readIntAt(final Parcel parcel, final int position) {
        parcel.setDataPosition(position);
        return parcel.readInt();
    }
}

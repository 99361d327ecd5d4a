/*
 * Immutable value holding a required location, a published flag and two optional alternative
 * locations, with field-by-field equality, hashing, a readable string form and a mask-driven copy
 * helper. Equality and hashing both cover all four fields in declaration order, so entries that
 * compare equal always hash equally.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class LocationEntry {

    public final String location;

    public final boolean published;

    public final String finalLocation;

    public final String legacyLocation;

    public LocationEntry(
            String location,
            boolean published,
            String finalLocation,
            String legacyLocation) 
    {
        super();
        // Only location is checked for null; finalLocation and legacyLocation may be null, and
        // equals, hashCode and toString all handle null in those two.
        Intrinsics.checkNotNullParameter(location, "location");
        this.location = location;
        this.published = published;
        this.finalLocation = finalLocation;
        this.legacyLocation = legacyLocation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LocationEntry)) {
            return false;
        } else {
            LocationEntry that = (LocationEntry) other;
            // Intrinsics.areEqual compares null-safely, so two entries whose optional locations
            // are both null still count as equal.
            if (!Intrinsics.areEqual(this.location, that.location)) {
                return false;
            } else if (this.published != that.published) {
                return false;
            } else if (!Intrinsics.areEqual(this.finalLocation, that.finalLocation)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.legacyLocation, that.legacyLocation);
            }
        }
    }

    @Override
    public final int hashCode() {
        var result = this.location.hashCode();
        result = result * 31 + Boolean.hashCode(this.published);
        // A null optional location contributes 0, which keeps hashCode consistent with the
        // null-safe equals.
        result = result * 31 + (this.finalLocation == null ? 0 : this.finalLocation.hashCode());
        result = result * 31 + (this.legacyLocation == null ? 0 : this.legacyLocation.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Entry(location=" + this.location + ", published=" + this.published + ", finalLocation=" + this.finalLocation + ", legacyLocation=" + this.legacyLocation + ')';
    }

    // Copies the entry: mask bit 1 keeps the location, bit 8 keeps legacyLocation;
    // published is kept only with bit 2, otherwise it becomes true.
    public static LocationEntry copy(LocationEntry entry, String location, String legacyLocation, int mask) {
        if ((mask & 1) != 0) {
            location = entry.location;
        }
        // Bit 4 is never tested, and finalLocation is always taken from the source entry. For
        // example, mask 9 (bits 1 and 8) keeps location and legacyLocation but sets published to
        // true, because bit 2 is clear.
        boolean published = (mask & 2) != 0 ? entry.published : true;
        if ((mask & 8) != 0) {
            legacyLocation = entry.legacyLocation;
        }
        // When bit 1 is clear the caller's location is used and must not be null, otherwise this
        // check throws.
        Intrinsics.checkNotNullParameter(location, "location");
        return new LocationEntry(location, published, entry.finalLocation, legacyLocation);
    }
}

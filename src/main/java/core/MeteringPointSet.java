/*
 * Bundles the three point lists and the auto-cancel duration of one request, stored as given
 * without copying.
 */
package core;

import java.util.List;

/**
 * One focus and metering request: the points for AF, AE and AWB, and after how many ms it cancels
 * itself (0 or less: never).
 */
public final class MeteringPointSet {
    /**
     * An empty list gives no regions of that kind, because toMeteringRectangles returns nothing
     * for it.
     */
    public final List<MeteringPoint> afPoints;
    public final List<MeteringPoint> aePoints;
    public final List<MeteringPoint> awbPoints;
    public final long autoCancelDuration;

    public MeteringPointSet(List<MeteringPoint> afPoints, List<MeteringPoint> aePoints, List<MeteringPoint> awbPoints, long autoCancelDuration) {
        this.afPoints = afPoints;
        this.aePoints = aePoints;
        this.awbPoints = awbPoints;
        this.autoCancelDuration = autoCancelDuration;
    }
}

/*
 * Tracks one stay at a location as a nested enter/exit counter. Only the step from zero to one
 * enter records an arrival, and only the return to zero records a departure and adds that span to
 * the accumulated dwell. The getters derive dwell, elapsed and since-departure times from these
 * timestamps, using the current time while the visit is open, meaning departureTime is zero.
 * Timestamp updates and most multi-field reads lock on the instance.
 */
package com.briveto;

public class Visit
{
    Location location;
    private Visit parent;
    private int enterCount = 0;
    private long arrivalTime = 0;
    private long firstEnterTime = 0;
    private long departureTime = 0;
    private long accumulatedDwell = 0;

    public long getArrivalTime() {
        return arrivalTime;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    /**
     * Returns the dwell time for the session.
     * @return the dwell time for the session.
     */

    public long getDwellTime() {
        synchronized (this) {
            // For an open visit with 5000 ms accumulated and arrival 2000 ms ago, this returns
            // 7000 ms; a closed visit returns only the accumulated total.
            return (departureTime != 0) ? accumulatedDwell : (accumulatedDwell + (System.currentTimeMillis() - arrivalTime));
        }
    }

    public long getElapsedTime()
    {
        long elapsed;
        synchronized (this)
        {
            // Measured from the first enter time, so unlike dwell it includes short gaps that kept
            // that time.
            elapsed = ((departureTime != 0) ? departureTime : System.currentTimeMillis()) - firstEnterTime;
        }
        return elapsed;
    }

    public long getFirstEnterTime()
    {
        return firstEnterTime;
    }

    public  long getIntervalSinceDeparture()
    {
        long delta;
        synchronized (this)
        {
            // Stays zero while the visit is open.
            delta = (departureTime != 0) ? (System.currentTimeMillis() - departureTime) : 0;
        }
        return delta;
    }

    public Location getLocation() {
        return location;
    }

    public Visit getParent() {
        return parent;
    }

    public boolean isFirstEnter() {
        // True only when this arrival set a new first enter time: the first arrival, or one after
        // a gap over four seconds.
        return (arrivalTime != 0) && (firstEnterTime == arrivalTime);
    }

    /**
     * Describes the visit.
     * @return a String description of the visit.
     */

    @Override
    public String toString()
    {
        synchronized (this)
        {
            return String.format("Visit: entered=%d, enter-time=%d, exit-time=%d, dwell=%.2fs, elapsed=%.2fs [%s]",
                    enterCount, arrivalTime, departureTime,
                    (double) getDwellTime()/1000.0,
                    (double) getElapsedTime()/1000.0,
                    location.toString().replaceAll("\n", ", "));
        }
    }

    public Visit(Location location, Visit parent) {
        this.location = location;
        this.parent = parent;
    }

    protected int enter()
    {
        synchronized (this)
        {
            // Nested enters only raise the count; the timestamps change only on the first one.
            if (enterCount++ == 0)
            {
                arrivalTime = System.currentTimeMillis();

                // A new first enter time is recorded only on the first visit or when the
                // interval since the most recent departure exceeds the threshold, so short
                // interruptions keep the earlier first enter time.

                if (firstEnterTime == 0 || (arrivalTime - departureTime) > Utils.secondsToMillis(4)) {
                    firstEnterTime = arrivalTime;
                }
                // Clearing the departure marks the visit as open for the getters.
                departureTime = 0;
            }
            return enterCount;
        }
    }

    protected int exit()
    {
        synchronized (this)
        {
            // Only the last matching exit closes the visit, so two enters need two exits.
            if (--enterCount == 0) {
                departureTime = System.currentTimeMillis();
                accumulatedDwell += (departureTime - arrivalTime);
            }
            return enterCount;
        }
    }
}

/*
 * Holds one express session with the coordinates and time it was stored. Each read first checks
 * the entry: it is dropped when the user's cached location lies over 3 km away or the entry is
 * over 5 minutes old. Callers then get null and must fetch and store a new session.
 */
package com.calmera.express;

import android.content.Context;
import android.location.Location;

import com.calmera.api.models.ExpressSession;
import com.calmera.workers.CurrentLocationWorker;

/*
 * Encapsulate the logic for determining whether a cached session is valid for this location.
 */
public class KeyRingExpressCache {

  /**
   * 5 × 60 × 1000 = 300,000 ms.
   */
  private static final int STALENESS_THRESHOLD_TIME = 300000; // 5 min
  private static final double STALENESS_THRESHOLD_DISTANCE = 3000; // 3 km

  private ExpressSession mSession;
  private double mLatitude;
  private double mLongitude;
  private long mTimestamp;

  // note: may return null session
  public ExpressSession getSession(Context context) {
    checkProximity(context);
    return mSession;
  }

  public void reset() {
    // Coordinates go to Double.MAX_VALUE and the session to null; mTimestamp keeps its old value
    // until the next setSession.
    mLatitude = Double.MAX_VALUE;
    mLongitude = Double.MAX_VALUE;    
    mSession = null;
  }

  public void setSession(ExpressSession session, double latitude, double longitude) {
    mSession = session;
    mLatitude = latitude;
    mLongitude = longitude;
    mTimestamp = System.currentTimeMillis();
  }

  private void checkProximity(Context context) {
    if (mSession != null) {
      Location userLocation = CurrentLocationWorker.Companion.getCachedLocationData(context).getLocation();
      // With no cached user location the distance test is skipped and only age can drop the
      // session.
      if (userLocation != null) {
        float[] results = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, userLocation.getLatitude(), userLocation.getLongitude(), results);
        // distanceBetween writes meters into results[0]; for example 3,200 m exceeds 3000 and
        // clears the entry without checking age.
        if (results[0] > STALENESS_THRESHOLD_DISTANCE) {
          reset();
          return;
        }
      }
      if (System.currentTimeMillis() - mTimestamp > STALENESS_THRESHOLD_TIME) {
        reset();
      }
    }
  }
}

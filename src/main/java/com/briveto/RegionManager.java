/*
 * Tracks which geographic regions the device is inside, driven by location fixes. On start it
 * reads the timing and distance bounds from Settings, clears its state, checks the last known
 * location and asks for location updates. Each fix either requests the regions around it from the
 * server, when they are missing, expired or the fix lies outside the monitored area, or compares
 * the fix with the monitored regions to find entries and exits. It then tunes the update rate by
 * the nearest region, writes beacon scan settings from the entered regions and posts a
 * RegionsChangedEvent.
 */
package com.briveto;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages geographic regions.
 */
public class RegionManager extends Manager {
	
	/**
	 * Set by the constructor, so getInstance returns the most recently built manager, or null
	 * before one exists.
	 */
	private static RegionManager instance;
	
	/**
	 * Area from the last response's request_control object; a fix outside it triggers a new region
	 * request.
	 */
	private Region monitoredArea;
	/**
	 * Blocks overlapping region requests; the completion clears it whether or not the response
	 * succeeded.
	 */
	private boolean regionsRequested;
	private Set<Region> monitoredRegions;
	/**
	 * Regions the device is currently in, kept across fixes so each new fix can detect transitions
	 * against it.
	 */
	private Set<Region> enteredRegions;
	private EventBus eventBus;
	private long minTime, maxTime;
	private float minDistance, maxDistance;
	/**
	 * Milliseconds since the epoch; reset sets it to 0, so the first fix after start always
	 * requests regions.
	 */
	private long expiresAt;
	
	private boolean running = false;
	
	RegionManager() {
		instance = this;
	}
	
	private void reset() {
		monitoredArea = null;
		monitoredRegions = null;
		enteredRegions = null;
		regionsRequested = false;
		expiresAt = 0;			
		clearBeaconSettings();
	}

	private void requestLocationUpdates(final double nearestRegionDistance) {
		if (Settings.getBoolean("use_location", true)) {
			// The update distance is half the nearest region distance, clamped to [minDistance,
			// maxDistance], and the interval scales maxTime by distance/maxDistance, clamped to
			// [minTime, maxTime]. With bounds 50 and 1000 and times of 60000 and 900000 ms, a
			// nearest distance of 600 gives 300 m and 270000 ms.
			float distance = (float)Math.min(Math.max(minDistance, nearestRegionDistance/2.0), maxDistance);
			long time = (long)Math.min(Math.max(minTime, maxTime*(distance/maxDistance)), maxTime);
			Logger.info(this, "requestLocationUpdates: nearest="+nearestRegionDistance+", minTime="+time/1000L+"s, minDistance="+distance);
			AppInfo.requestLocationUpdates(Swirl.LocationChanged.class, time, distance, Settings.getBoolean("location_allow_gps", false));
		}
	}
	
	private void handleLocation(final Location location) {
		if (!running)
			return;
		if (location == null)
			return;
		// Request regions if not already requested and the current ones are missing, expired or don't cover the location.
		if ((monitoredRegions == null || System.currentTimeMillis() > expiresAt || (monitoredArea == null) || !monitoredArea.containsLocation(location)) && !regionsRequested) {
			regionsRequested = true;
			API.getInstance().regions(location.getLatitude(), location.getLongitude(), new API.Completion() {
				@Override
				public void completion(int responseCode, JSONObject response) {
					// Only responseCode 0 with a body replaces the regions; otherwise the old
					// state stays and the next fix can retry.
					if (responseCode == 0 && response != null) {
						JSONArray regions = response.optJSONArray("regions");
						JSONObject area = response.optJSONObject("request_control");
						monitoredRegions = new HashSet<Region>();
						monitoredArea = new Region(area);
						// Without an "expires" value the regions stay valid for two hours from
						// now.
						expiresAt = area.optLong("expires", System.currentTimeMillis()+Utils.hours(2));
						for (int i = 0; i < regions.length(); i++) {
							try {
								// Each region is parsed on its own, so one malformed entry is
								// logged and skipped without losing the others.
								Region region = new Region((JSONObject)regions.get(i));
								monitoredRegions.add(region);
							} catch (Throwable t) {
								Logger.error(RegionManager.this, Logger.getStackTrace(t));
							}
						}						
						// look for regions now 
						handleLocation(location);
					}
					// Cleared only after the recursive call above, which sees the flag still set
					// and so compares regions instead of requesting again.
					regionsRequested = false;
				}
			});
		} else if (monitoredRegions != null) {
			boolean hasBeacons = false;
			// These local sets shadow the fields and hold only this fix's transitions.
			Set<Region> enteredRegions = new HashSet<Region>();
			Set<Region> exitedRegions = new HashSet<Region>();
			if (this.enteredRegions == null)
				this.enteredRegions = new HashSet<Region>();
			double nearestRegionDistance = Double.MAX_VALUE;
			// first go through all monitored regions to see if entered or exited
			for (Region region : monitoredRegions) {
				boolean wasInRegion = this.enteredRegions.contains(region);
				if (region.containsLocation(location)) {
					if (!wasInRegion)
						enteredRegions.add(region);
				} else if (wasInRegion) {
					exitedRegions.add(region);
				}
				// With no monitored regions the nearest distance stays Double.MAX_VALUE, which
				// clamps to maxDistance and maxTime.
				double distance = Math.abs(region.distanceFromLocation(location));
				if (distance < nearestRegionDistance)
					nearestRegionDistance = distance;
			}
			requestLocationUpdates(nearestRegionDistance);
			// entered regions that are no longer monitored count as exited
			for (Region region : this.enteredRegions) {
				if (!monitoredRegions.contains(region)) {
					exitedRegions.add(region);
				}
			}
			this.enteredRegions.removeAll(exitedRegions);
			this.enteredRegions.addAll(enteredRegions);
			// check if beacons need to be tracked
			for (Region region : this.enteredRegions) {
				if (region.hasBeacons()) {
					hasBeacons = true;
					break;
				}
			}
			// Beacon settings come from the whole entered set, not just this fix's new entries.
			updateBeaconSettings(hasBeacons);
			// Notify entry/exit
			notifyRegionChanges(enteredRegions, exitedRegions, hasBeacons);
		}
	}

	/**
	 * Only regions with a location are logged and time-stamped, but the event carries every entry
	 * and exit and is posted even when both sets are empty.
	 */
	private void notifyRegionChanges(Set<Region> enteredRegions, Set<Region> exitedRegions, boolean hasBeacons) {
		// Log entries and exits, then post the change event
		for (Region region: enteredRegions) {			
			if (region.getLocation() != null) {
				API.getInstance().logEvent("region_enter", region.getIdentifier());
				Logger.info(this, "RegionEnter: "+region.getIdentifier());
				region.setLastDetected(System.currentTimeMillis());
			}
		}
		for (Region region: exitedRegions) {			
			if (region.getLocation() != null) {
				API.getInstance().logEvent("region_exit", region.getIdentifier());
				Logger.info(this, "RegionExit: "+region.getIdentifier());
				region.setLastDetected(System.currentTimeMillis());
			}
		}
		eventBus.post(new RegionsChangedEvent(enteredRegions, exitedRegions, hasBeacons));
	}

	private void updateBeaconSettings(boolean hasBeacons) {
		if (hasBeacons) {
			Settings.putStringArray("beacon_uuids_region", collectRegionValues("ibeacons"), false);
			Settings.putStringArray("beacon_servcies_region", collectRegionValues("services"), false);
			Settings.putStringArray("beacon_namespaces_region", collectRegionValues("namespaces"), false);
			Settings.putBoolean("beacon_scan_region", true);
			Settings.commit();
		} else {
			clearBeaconSettings();
		}
	}
	
	/**
	 * Unions the named values across all entered regions, so duplicates collapse and the array
	 * order is unspecified.
	 */
	private String[] collectRegionValues(String name) {
		Set<String> values = new HashSet<String>();
		for (Region region: enteredRegions) {
			String[] regionValues = Utils.toStringArray(region.get(name));
			values.addAll(Arrays.asList(regionValues));
		}		
		String[] array = new String[values.size()];
		values.toArray(array);
		return array;
	}

	/**
	 * Static so reset can clear the same keys that updateBeaconSettings writes.
	 */
	private static void clearBeaconSettings() {
		Settings.remove("beacon_uuids_region");
		Settings.remove("beacon_servcies_region");
		Settings.remove("beacon_namespaces_region");
		Settings.remove("beacon_scan_region");
		Settings.commit();
	}
	
	public static RegionManager getInstance() {
		return instance;
	}

	/**
	 * Returns a new list on each call, so callers cannot change the internal set.
	 */
	public synchronized List<Region> getEnteredRegions() {
		List<Region> list = new ArrayList<Region>();
		if (enteredRegions != null)
			list.addAll(enteredRegions);
		return list;
	}

	public synchronized Region getMonitoredArea() {
		return (monitoredArea != null) ? monitoredArea.copy() : null;
	}
	
	public synchronized List<Region> getMonitoredRegions() {
		List<Region> list = new ArrayList<Region>();
		if (monitoredRegions != null)
			list.addAll(monitoredRegions);
		return list;
	}

	@Override
	public void init(final Context applicationContext, final EventBus eventBus, final ScheduledExecutorService executor) {
		this.eventBus = eventBus;		
	}
	
	@EventBus.Subscribe
	public void onLocationChange(final AppInfo.LocationUpdate event) {
		Logger.info(this, "LocationChange: "+event);
		handleLocation(event.location);
	}
	
	@EventBus.Subscribe
	public void onPermissionsChanged(AppInfo.PermissionsChange event) {
		if (!running)
			return;
		if (AppInfo.getLastLocation() != null)
			handleLocation(AppInfo.getLastLocation());
		// A nearest distance of 0 clamps to minDistance, the shortest interval the bounds allow.
		requestLocationUpdates(0);
	}
	
	@Override
	public void start() {
		Logger.info(this, "started");
		minTime = Settings.getLong("location_time_min", Utils.minutes(1)); 
		maxTime = Settings.getLong("location_time_max", Utils.minutes(15));
		// The default minimum distance is 10 when GPS is allowed and 50 otherwise.
		minDistance = Settings.getFloat("location_distance_min", Settings.getBoolean("location_allow_gps", false) ? 10 : 50);
		maxDistance = Settings.getFloat("location_distance_max", 1000);
		// State is cleared before running is set, so the handleLocation call below starts with no
		// regions and requests them.
		reset();
		running = true;
		// Check if in regions currently
		if (AppInfo.getLastLocation() != null)
			handleLocation(AppInfo.getLastLocation());
		requestLocationUpdates(0);
	}
	
	@Override
	public void stop() {
		// Cleared first so that fixes arriving after stop return at the top of handleLocation.
		running = false;
		reset();
		Logger.info(this, "stopped");
	}

	/* *********************************************************************
	 * Events
	 * ********************************************************************/
	
	/**
	 * Event indicating regions activity has changed
	 */
	public class RegionsChangedEvent {
		/**
		 * The sets are the ones built for a single fix and are handed to subscribers without
		 * copying.
		 */
		public RegionManager manager;
		public Set<Region> entered;
		public Set<Region> exited;
		public boolean hasBeacons;
		
		public RegionsChangedEvent(Set<Region> entered, Set<Region> exited, boolean hasBeacons) {
			this.manager = RegionManager.this;
			this.entered = entered;
			this.exited = exited;
			this.hasBeacons = hasBeacons;
		}
	}
}

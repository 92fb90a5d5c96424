/*
 * Runs Bluetooth LE scans in repeated duty cycles and posts matching advertisements as
 * BeaconAdvertisement events on the event bus. startScanning sets the scanning flag and calls
 * scheduleScan. scheduleScan starts a scan, schedules a stop after a scan interval chosen by power
 * mode, then schedules the next scheduleScan after a rest interval. The cycle repeats until
 * stopScanning clears the flag and cancels the pending task. Each scan result must pass an RSSI
 * threshold, the scan filters, a namespace check and a squelch check before it is posted. Scan
 * control state is shared between the executor thread and callers, and most methods that change it
 * are synchronized.
 */
package com.briveto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BeaconScanner extends Manager
{
	/**
	 * Set in the constructor and returned by getInstance, so it is null until a BeaconScanner has
	 * been built.
	 */
	private static BeaconScanner instance;
	/**
	 * Lifetime of cached device and extra entries: 60 seconds in milliseconds, added to the
	 * current time to form each entry's expiry.
	 */
	private static final long   cacheTtl = Utils.secondsToMillis(60L);
        
        private Context             context;
	private EventBus            eventBus;
	private ScheduledExecutorService executor;
	/**
	 * scanning tells scheduleScan whether the cycle should go on. scanStartedAt is nonzero while a
	 * scan runs, so the scan is neither started twice nor stopped when idle. scheduledScan holds
	 * the pending stop or restart task.
	 */
	private volatile boolean    scanning = false;
	private volatile long       scanStartedAt = 0;
	private volatile ScheduledFuture<?> scheduledScan = null;
	
	private BluetoothLeScanner  leScanner = null;
	/**
	 * Read from the adapter when the scanner is fetched. When true, the scanner receives filters
	 * and matches in the controller; otherwise startScan gets null filters and all matching
	 * happens in handleScanResult.
	 */
	private boolean             offloadedFiltering = false;
	/**
	 * Built lazily in handleScanResult and cleared by onRegionsChanged, so the next result
	 * rebuilds them from current regions.
	 */
	private List<ScanFilter>    scanFilters = null;
	private List<String>        namespaces = null;
	private ScanCallback        scanCallback = null;
	
        /**
         * Keys are advertisement unique prefixes with null values. While an entry is present and
         * unexpired, advertisements with that prefix are dropped.
         */
        private ExpiringMap<String, Object>           squelchedPrefixes = null;
        /**
         * Holds the latest extra for each device address, so it can be attached to later
         * advertisements that carry an identifier.
         */
        private ExpiringMap<String, String>           extrasByDevice = null;
	/**
	 * Created only when config_enabled is true; while it is null, no devices are cached and
	 * newPeripheral returns null.
	 */
	private ExpiringMap<String, BluetoothDevice>  devicesByAddress = null;
	
	private long                lastDetected = 0;
	// 1 = low power, 2 = region, 3 = active
	private int                 powerMode = 0;
	/**
	 * Results whose RSSI is below this dBm value are dropped. The default is -105, and the setting
	 * is read again at each scan start.
	 */
	private int                 rssiThreshold = Settings.getInt("beacon_threshold", -105);
	/**
	 * Set at the end of start and cleared by stop; the event handlers only restart scanning while
	 * it is true.
	 */
	private boolean             started = false;
	
	public BeaconScanner()
	{
		super();
		// Each new BeaconScanner replaces the previously stored shared instance.
		instance = this;
	}

	/**
	 * Creates the callback once and then reuses it, because stopScan must receive the same
	 * callback object that was passed to startScan.
	 */
	private ScanCallback getScanCallback()
	{
		if (scanCallback == null) {
			scanCallback = new android.bluetooth.le.ScanCallback() {
				@Override public final void onScanResult(final int callbackType, final ScanResult result)
				{
					// Exceptions are logged and swallowed so that one bad result does not
					// propagate into the Bluetooth callback.
					try {
						handleScanResult(result);
					} catch (final Throwable e) {
						Logger.exception(e);
					}
				}
				@Override public final void onBatchScanResults(final List<ScanResult> results)
				{
					try {
						// Batches arrive when a report delay is configured. An exception on one
						// result abandons the rest of that batch.
						for (final ScanResult result : results) {
							handleScanResult(result);
						}
					} catch (final Throwable e) {
						Logger.exception(e);
					}
				}
				@Override public final void onScanFailed(final int errorCode)
				{
					Logger.error(this, "Error:"+errorCode);
				}
			};
		}
		return scanCallback;
	}
	
	private void handleScanResult(final ScanResult result)
	{
		// The RSSI check comes first, so weak signals skip all parsing and filter matching.
		if (result.getRssi() < rssiThreshold)
			return;
		
		if (scanFilters == null) {
			// Integer.MAX_VALUE requests every filter, whereas the scanner gets a capped list when
			// filtering is offloaded. This way software matching still covers all regions.
			scanFilters = BeaconAdvertisement.getScanFilters(Integer.MAX_VALUE);
			namespaces  = BeaconAdvertisement.getNamespaces();
		}
		
		// check if the result should be filtered
		boolean filter = true;
		// A null filter list lets every result pass this stage; otherwise at least one filter must
		// match.
		if (scanFilters != null) {
			for (final ScanFilter scanFilter : scanFilters) {
				if (scanFilter.matches(result)) {
					filter = false;
					break;
				}
			}
		} else {
			filter = false;
		}
		
		if (filter) {
			final BeaconAdvertisement ad = BeaconAdvertisement.fromScanRecord(result.getScanRecord(),
					result.getRssi(), AppInfo.timestampFromNanos(result.getTimestampNanos()), result.getDevice().getAddress());
			new StringBuilder("filtering advertisement: ").append(ad);
			return;
		}
		
		final BeaconAdvertisement ad = BeaconAdvertisement.fromScanRecord(result.getScanRecord(),
				result.getRssi(), AppInfo.timestampFromNanos(result.getTimestampNanos()), result.getDevice().getAddress());
		
                // Purging first drops expired squelch and extra entries, so the lookups below see
                // only live ones.
                squelchedPrefixes.purge();
                extrasByDevice.purge();
                // Drops the advertisement when its namespace is known but not in the namespace
                // list, or when its unique prefix is squelched. A null namespace list or a null
                // namespace skips the namespace check.
                if (ad != null
                        && ((namespaces != null && ad.getNamespaceString() != null && !Utils.contains(namespaces, ad.getNamespaceString()))
                                || squelchedPrefixes.entries.get(ad.uniquePrefix()) != null)) {
                        
			filter = true;
		}
                
		if (filter || ad == null) {
			new StringBuilder("filtered: ").append(ad);
			return;
		}
		
		// Caches the BluetoothDevice by address for 60 seconds, so newPeripheral can still find it
		// afterwards.
		if (devicesByAddress != null) {
			devicesByAddress.put(result.getDevice().getAddress(), result.getDevice(), System.currentTimeMillis()+ cacheTtl);
			devicesByAddress.purge();
		}
		
		lastDetected = ad.detected;

		// An advertisement with an identifier is posted with the stored extra for its device. One
		// without an identifier but with an extra only stores that extra. For example, an extra
		// frame followed within 60 seconds by an identifier frame from the same address gets the
		// extra attached.
		if (ad.identifier != null) {
			ad.extra = extrasByDevice.get(ad.device);
			eventBus.post(ad);
		} else if (ad.extra != null) {
                        extrasByDevice.put(ad.device, ad.extra, System.currentTimeMillis() +cacheTtl);
                }
	}
	
	/**
	 * Returns true only when a new scan was started. It returns false when
	 * AppInfo.bluetoothStatus() is not 3, when no scanner can be obtained, when a scan is already
	 * running, or when starting throws.
	 */
	private synchronized boolean startLeScan()
	{
            if (AppInfo.bluetoothStatus() != 3) {
                return false;
            }
            
            // The scanner is fetched only from an enabled default adapter, and once obtained it is
            // reused.
            if (leScanner == null) {
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null
                        && adapter.isEnabled()) {

                    offloadedFiltering = adapter.isOffloadedFilteringSupported();
                    leScanner = adapter.getBluetoothLeScanner();
                    Logger.info(this, "offloaded filtering supported : " +offloadedFiltering);
                }
            }
            
            if (leScanner != null
                    && scanStartedAt == 0) {
                try {
                    rssiThreshold = Settings.getInt("beacon_threshold", -105);
                    powerMode = Settings.getInt("beacon_power_mode", 0);
                    // A power mode of 0 means unset: it falls back to 2 when beacon_scan_region is
                    // true and to 1 otherwise.
                    if (powerMode == 0) {
                        powerMode = Settings.getBoolean("beacon_scan_region", false) ? 
						2 : 1;
                    }
                    // Set before startScan so another call sees a scan in progress; it is reset to
                    // 0 if starting throws.
                    scanStartedAt = System.currentTimeMillis();
                    // With offloaded filtering the scanner gets at most android_max_filters
                    // filters (default 5).
                    final List<ScanFilter> filters = offloadedFiltering ? BeaconAdvertisement.getScanFilters(Settings.getInt("android_max_filters", 5)) : null;
                    // The scan mode defaults to low power in power mode 1 and to balanced
                    // otherwise; android_scan_mode overrides both.
                    final ScanSettings.Builder builder = new ScanSettings.Builder()
                                    .setScanMode(Settings.getInt("android_scan_mode", powerMode == 1 ? 
                                                    ScanSettings.SCAN_MODE_LOW_POWER : ScanSettings.SCAN_MODE_BALANCED));
                    // Applied only on API 23 and above, and each setting only when it is positive;
                    // otherwise the platform defaults stay.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        final int matchNum = Settings.getInt("android_match_num", 0);
                        if (matchNum > 0) {
                            builder.setNumOfMatches(matchNum);
                        }
                        final int matchMode = Settings.getInt("android_match_mode", 0);
                        if (matchMode > 0) {
                            builder.setMatchMode(matchMode);
                        }
                        final long reportDelay = Settings.getLong("android_report_delay", 0L);
                        if (reportDelay > 0) {
                            builder.setReportDelay(reportDelay);
                        }
                    }
                    leScanner.startScan(filters, builder.build(), getScanCallback());
                    return true;
                } catch (final Throwable e) {
                    Logger.error(this, Logger.exception(e));
                    scanStartedAt = 0;
                }
            }
            
            return false;
	}
        
	/**
	 * Pause between scans by power mode: 1 s active, 3 s region, 5 s otherwise, each with its own
	 * override. For example, power mode 2 without beacon_rest_interval gives 3000 ms.
	 */
	private long getRestInterval()
	{
                long restInterval;
		switch (powerMode) {
			case 3:
				restInterval = Utils.secondsToMillis(1L);
                                restInterval = Settings.getLong("beacon_rest_interval_active", restInterval);
				break;
			case 2:
				restInterval = Utils.secondsToMillis(3L);
                                restInterval = Settings.getLong("beacon_rest_interval", restInterval);
				break;
                        default:
                                restInterval = Utils.secondsToMillis(5L);
                                restInterval = Settings.getLong("beacon_rest_interval_low", restInterval);
				break;
		}
		return restInterval;
	}
	
	/**
	 * Calls stopScan only after a successful start, so extra calls do nothing.
	 */
	private synchronized void stopLeScan()
	{
            if (leScanner != null
                    && scanStartedAt != 0) {
                leScanner.stopScan(getScanCallback());
                scanStartedAt = 0;
            }
	}
    
	/**
	 * One step of the duty cycle. If scanning is false, or the scan mode disallows scanning, it
	 * tears everything down instead.
	 */
	private synchronized void scheduleScan()
	{
		boolean lookForSwirls = false;
		if (scanning) {
			// Scan mode 0 never scans; 1 and 2 scan only outside background mode; 3 scans only
			// with region scanning on; 4 always scans. Unknown values act like 0.
			final int scanMode = Settings.getInt("beacon_scan_mode", 4);
			switch (scanMode) {
				case 0:
					lookForSwirls = false;
					break;
				case 1:
				case 2:
					lookForSwirls = !Settings.isBackgroundMode();
					break;
				case 3:
					lookForSwirls = Settings.getBoolean("beacon_scan_region", false);
					break;
				case 4:
					lookForSwirls = true;
					break;
				default:
					lookForSwirls = false;
					break;
			}

			if (lookForSwirls) {
				// The return value is ignored, so the timers below are set even if no scan
				// started, and the next round tries again.
				startLeScan();
                                
				final int scanMode1 = Settings.getInt("beacon_scan_mode", 4);
				// Modes 3 and 4 also schedule a wakeup for Swirl.DeviceChanged. It comes every 3
				// minutes in power modes 3 and 2 and every 5 minutes otherwise, unless
				// beacon_wakeup_interval overrides it, and it uses a type value chosen per power
				// mode.
				final boolean alwaysWake = scanMode1 == 3 || scanMode1 == 4;
				if (alwaysWake) {
                                        final long wakeInterval;
                                        int type;
					switch (powerMode) {
						case 3:
							wakeInterval = Utils.minutesToMillis(3L);
                                                        type = -1073741824;
							break;
						case 2:
							wakeInterval = Utils.minutesToMillis(3L);
                                                        type = 1073741824;
							break;
                                                default:
                                                        wakeInterval = Utils.minutesToMillis(5L);
                                                        type = 1073741824;
                                                        break;
					}
                                        final long interval = Settings.getLong("beacon_wakeup_interval", wakeInterval);
					AppInfo.scheduleWakeup(Swirl.DeviceChanged.class, interval, type);
				}
                                
				// Cancels any earlier pending task without interrupting it, so only one chain of
				// stop and restart tasks runs.
				if (scheduledScan != null) {
					scheduledScan.cancel(false);
				}
				// Stops the scan after the scan interval (6 s active, 8 s region, 15 s low, each
				// overridable), then restarts after the rest interval. With low power defaults
				// that means 15 s scanning and 5 s resting, so a new scan begins about every 20 s.
				scheduledScan = executor.schedule(new SafeRunnable() {
					@Override
					public final void safeRun()
					{
						try {
							stopLeScan();
						} catch (final Throwable e) {}
						// Storing the restart task here lets stopScanning cancel the rest period
						// as well as the scan period.
						scheduledScan = executor.schedule(new Runnable() {
							@Override public final void run()
							{
								try {
									scheduleScan();
								} catch (final Throwable e) {}
							}
						}, getRestInterval(), TimeUnit.MILLISECONDS);
					}
				}, Settings.getLong(powerMode == 3 ? "beacon_scan_interval_active" : (powerMode == 2 ? "beacon_scan_interval" : "beacon_scan_interval_low"),
						powerMode == 3 ? Utils.secondsToMillis(6L) : (powerMode == 2 ? Utils.secondsToMillis(8L) : Utils.secondsToMillis(15L))), TimeUnit.MILLISECONDS);
			}
		}
                
		if (!lookForSwirls) {
			stopScanning();
		}
	}
	
	public static BeaconScanner getInstance() {
            return instance;
	}
	
	@Override
	public void init(final Context context, final EventBus eventBus, final ScheduledExecutorService executor)
	{
		this.context = context;
		this.eventBus = eventBus;
		this.executor = executor;
	}
        
	/**
	 * Returns null when device caching is off or the address was not seen within the cache
	 * lifetime.
	 */
	public synchronized Peripheral newPeripheral(final BeaconAdvertisement advertisement)
	{
		if (devicesByAddress != null) {
			final BluetoothDevice device = devicesByAddress.get(advertisement.device);
			if (device != null) {
				return new Peripheral(context, device);
			}
		}
		return null;
	}
	
	@EventBus.Subscribe
	public void onPermissionsChanged(final AppInfo.PermissionsChange event)
	{
		// After start, a permission change reruns the cycle, so a scan can begin once it is
		// allowed.
		if (started) {
			startScanning();
		}
	}
	
	@EventBus.Subscribe
	public void onRegionsChanged(final RegionManager.RegionsChangedEvent event)
	{
		if (started) {
			// Clearing the cached filters and namespaces makes the next scan result rebuild them
			// from the changed regions.
			scanFilters = null;
			namespaces = null;
			startScanning();
                }
	}
	
	public synchronized void squelch(final BeaconAdvertisement advertisement, final long duration)
	{
		// Suppresses advertisements sharing this one's unique prefix for duration milliseconds
		// from now. It relies on start having created the map.
		squelchedPrefixes.put(advertisement.uniquePrefix(), null, System.currentTimeMillis() +duration);
	}
	
	@Override
	public void start()
	{
                // The maps are created here, so handleScanResult and squelch depend on start
                // having run first.
                squelchedPrefixes = new ExpiringMap<String, Object>();
		extrasByDevice = new ExpiringMap<String, String>();
		if (Settings.getBoolean("config_enabled", false)) {
			devicesByAddress = new ExpiringMap<String, BluetoothDevice>();
		}
		
                // In scan mode 1, scanning begins only through a later startScanning call, such as
                // from the permission or region handlers.
                if (Settings.getInt("beacon_scan_mode", 4) != 1) {
                    startScanning();
		}

		started = true;
		Logger.info(this, "started");
	}
		
	public synchronized void startScanning()
	{
		scanning = true;
		scheduleScan();
	}
	
	@Override
	public void stop()
	{
		stopScanning();
		started = false;
		Logger.info(this, "stopped");
	}
	
	/**
	 * Unlike the cancel in scheduleScan, this one interrupts the pending task, and it also cancels
	 * the scheduled wakeup.
	 */
	public synchronized void stopScanning()
	{
		scanning = false;
		stopLeScan();
		
		AppInfo.cancelWakeup(Swirl.DeviceChanged.class);
		if (scheduledScan != null) {
			scheduledScan.cancel(true);
			scheduledScan = null;
		}
	}
}

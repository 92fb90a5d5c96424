/*
 * Turns Bluetooth LE advertisements into BeaconAdvertisement records keyed by a URN-style
 * identifier string, and builds the scan filters and namespace lists that scanning uses, all from
 * Settings values. fromBytes splits a raw record into service UUIDs, service data and manufacturer
 * data. fromScanRecord takes the same three from a platform ScanRecord. Both pass them to
 * parseAdvertisement, which picks a Securecast, Eddystone, iBeacon or fallback decoder. Later, the
 * identifier prefix alone decides the protocol through getProtocol, which the Google id and type
 * helpers, getProtocolString and getNamespaceString rely on. Equality and hashing read only the
 * identifier up to any ";=;" marker.
 */
package com.briveto;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Instances are plain mutable records; identifier is the key that equals, hashCode and every
 * protocol lookup read, so changing its format affects all of them.
 */
public class BeaconAdvertisement {
	
	/**
	 * Protocol codes returned by getProtocol, grouped by tens per family; getProtocolString maps
	 * each back to a label.
	 */
	public static final int PROTOCOL_UNKNOWN = 0;
	public static final int PROTOCOL_IBEACON = 10;
	public static final int PROTOCOL_EDDYSTONE_URL = 20;
	public static final int PROTOCOL_EDDYSTONE_UID = 21;
	public static final int PROTOCOL_EDDYSTONE_EID = 22;
	public static final int PROTOCOL_SECURECAST = 30;
	public static final int PROTOCOL_SWIRL = 31;
	public static final int PROTOCOL_KONTAKT = 40;
	public static final int PROTOCOL_GENERIC = 50;
	
	/**
	 * Labels returned by getGoogleBeaconType; any identifier other than iBeacon, Eddystone-EID or
	 * Eddystone-UID maps to the unspecified one.
	 */
	public static final String BEACON_TYPE_UNSPECIFIED = "TYPE_UNSPECIFIED";
	public static final String BEACON_TYPE_IBEACON = "IBEACON";
	public static final String BEACON_TYPE_EID = "EDDYSTONE_EID";
	public static final String BEACON_TYPE_UID = "EDDYSTONE";
	
	/**
	 * 16-bit service UUIDs placed in the base UUID; parseAdvertisement finds them with contains,
	 * so they must equal what expandUuid16 produces.
	 */
	public static final ParcelUuid SECURECAST_UUID = ParcelUuid.fromString("0000feeb-0000-1000-8000-00805f9b34fb");
	public static final ParcelUuid EDDYSTONE_UUID = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb");
	
	/**
	 * expandUuid16 adds a 16-bit value into bits 32-47 of this UUID's high half, which are zero,
	 * so the addition acts like an OR.
	 */
	private static final ParcelUuid BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805f9b34fb");
	
	/**
	 * rssi is the received strength, detected the caller's timestamp that toString turns into an
	 * age, dbm1 the advertised transmit power (0 when the format has none), and extra an optional
	 * side value such as Eddystone TLM data or a trailing iBeacon byte.
	 */
	public int rssi;
	public String identifier;
	public long detected;
	public int dbm1;
	public String device;
	public String extra;
	
	/**
	 * identifier stays null here and must be set before equals or hashCode is used, since both
	 * call methods on uniquePrefix().
	 */
	BeaconAdvertisement() {
		this(null, 0, 0, 0, null, null);
	}
	
	BeaconAdvertisement(String identifier, int dbm1, int rssi, long time, String device, String extra) {
		this.identifier = identifier;
		this.rssi = rssi;
		this.dbm1 = dbm1;
		detected = time;
		this.device = device;
		this.extra = extra;
	}
	
	/**
	 * Reads len bytes as consecutive little-endian 16-bit UUIDs from p and returns the position
	 * after them; e.g. len 4 adds two UUIDs and returns p + 4. fromBytes ignores the return and
	 * advances its own index.
	 */
	private static int readUuids(byte[] bytes, int p, int len, List<ParcelUuid> uuids) {
		while (len > 0) {
			uuids.add(expandUuid16(bytes, p));
			len -= 2;
			p += 2;
		}
		return p;
	}
	
	/**
	 * Matches manufacturer data under company id 0x4c whose first two bytes are the iBeacon type
	 * 0x02 and length 0x15; mask bytes of 0xff must match, zero mask bytes are ignored.
	 */
	private static ScanFilter buildScanFilter(String suuid) {
		byte[] bytes = new byte[23];
		byte[] mask = new byte[23];
		bytes[0] = 0x02;	// iBeacon
		bytes[1] = 0x15;	// length
		mask[0] = (byte) 0xff;
		mask[1] = (byte) 0xff;
		
		// With a UUID, its 16 bytes go to offsets 2-17 and the mask widens to the first 18 bytes,
		// so the UUID must match too; without one, any iBeacon-shaped frame passes.
		if (suuid != null) {
			byte[] buuid = Utils.hexToBytes(suuid.replace("-", ""));
			System.arraycopy(buuid, 0, bytes, 2, 16);
			Arrays.fill(mask, 0, 18, (byte) 0xff);
		}
		
		return new ScanFilter.Builder()
			.setManufacturerData(0x4c, bytes, mask)
			.build();
	}
	
	/**
	 * Reads a little-endian 16-bit value at i; e.g. bytes 0xaa, 0xfe give 0xfeaa and the UUID
	 * 0000feaa-0000-1000-8000-00805f9b34fb, equal to EDDYSTONE_UUID.
	 */
	private static ParcelUuid expandUuid16(byte[] scan, int i) {
		long r;
		
		r = ((long)(scan[i + 1] & 0xFF) << 8) + (long)(scan[i + 0] & 0xFF);
		r = (r <<32) + BASE_UUID.getUuid().getMostSignificantBits();
		
		return new ParcelUuid(new UUID(r, BASE_UUID.getUuid().getLeastSignificantBits()));
	}

	/**
	 * Everything from ";=;" on is cut by uniquePrefix, so two Securecast frames that differ only
	 * in data compare equal.
	 */
	private static BeaconAdvertisement createSecurecast(int oui, int protocol, int payload, int txPower, String data, int rssi, long now, String mac) {
		
		String identifier = String.format("urn:securecast:%d;%d;%d;=;%s",
				oui, protocol, payload, data);
		return new BeaconAdvertisement(identifier, txPower, rssi, now, mac, null);
	}
	
	/**
	 * Builds an identifier for beacons no specific decoder handles. With a first service UUID it
	 * prefers that UUID's service data in Base64, then the first manufacturer entry as a
	 * byte-swapped company id plus hex data, and returns null if neither exists. With no UUIDs it
	 * uses a name starting with "serial:", else the MAC.
	 */
	private static BeaconAdvertisement parseFallback(List<ParcelUuid> uuids, SparseArray<byte[]> manufacturerData, Map<ParcelUuid, byte[]> serviceData, int rssi, long now, String mac, String name) {
		
		String identifier = null;
		if (uuids != null && uuids.size() != 0) {
			ParcelUuid uuid = uuids.get(0);
			if (uuid != null) {
				if (serviceData != null && serviceData.get(uuid) != null) {
					identifier = String.format("urn:%s:%s", shortUuid(uuid),
							Base64.encodeToString(serviceData.get(uuid), Base64.NO_WRAP));
				} else if (manufacturerData != null && manufacturerData.valueAt(0) != null) {
					// Swaps the company id's two bytes; e.g. key 0x004c becomes 0x4c00 and prints
					// as 4C00 through %4X.
					int id = (short) manufacturerData.keyAt(0);
					id = ((id >> 8) & 0x00ff) << 0 | ((id & 0x00ff) << 8);
					identifier = String.format("urn:%s:%4X%s",
							shortUuid(uuid),
							(short) id,
							Utils.bytesToHex(manufacturerData.valueAt(0)));
				} else {
					return null;
				}
			}
		}
		// Reached when the UUID list is null or empty, or its first entry is null.
		if (identifier == null) {
			if (name != null && name.startsWith("serial:")) {
				identifier = String.format("urn:device:%s", name);
			} else {
				identifier = String.format("urn:device:%s", mac);
			}
		}
		// dbm1 is 0 because these formats carry no calibrated power.
		return new BeaconAdvertisement(identifier, 0, rssi, now, mac, null);
	}
	
	/**
	 * Decodes an Eddystone service-data frame whose byte 0 is the frame type and byte 1 the
	 * transmit power. UID keeps bytes 2-17, whose first 10 getNamespaceString reads back, and EID
	 * keeps bytes 2-9. URL and unknown frames keep the whole frame only when beacon_scan_generic
	 * is on. TLM leaves identifier null and puts the rest of the frame in extra.
	 */
	static BeaconAdvertisement parseEddystone(byte[] data, int rssi, long now, String mac) {
		BeaconAdvertisement ba = null;
		// Null or one-byte data gives null; frames shorter than a copied range are zero-padded by
		// copyOfRange rather than rejected.
		if (data != null && data.length > 1) {
			int frameType = data[0];
			String identifier = null;
			String extra = null;
			switch (frameType) {
			case 0x00:
				// Eddystone-UID beacon frame
				identifier = "urn:feaa:uid:" + Base64.encodeToString(Arrays.copyOfRange(data, 2, 18), Base64.NO_WRAP);
				break;
			case 0x01:
				// Eddystone-URL beacon frame
				if (Settings.getBoolean("beacon_scan_generic", false)) {
					identifier = "urn:feaa:url:" + Base64.encodeToString(data, Base64.NO_WRAP);
				}
				break;
			case 0x20:
				// Eddystone-TLM beacon frame
				extra = Base64.encodeToString(Arrays.copyOfRange(data, 1, data.length), Base64.NO_WRAP);
				break;
			case 0x30:
				// Eddystone-EID beacon frame
				identifier = "urn:feaa:eid:" + Base64.encodeToString(Arrays.copyOfRange(data, 2, 10), Base64.NO_WRAP);
				break;
			default:
				if (Settings.getBoolean("beacon_scan_generic", false)) {
					identifier = "urn:feaa:" + Base64.encodeToString(data, Base64.NO_WRAP);
				}
				break;
			}
			// A record is returned even when identifier stays null; dbm1 is byte 1 minus 41, e.g.
			// -20 gives -61.
			ba = new BeaconAdvertisement(identifier, data[1] - 41, rssi, now, mac, extra);
		}
		return ba;
	}
	
	/**
	 * Characters 4-7 of the UUID text hold the 16-bit part; e.g. 0000feaa-... gives feaa.
	 */
	private static String shortUuid(ParcelUuid uuid) {
		return uuid.toString().substring(4, 8);
	}
	
	/**
	 * Returns null when a Google beacon API key is set or the list ends up empty. Otherwise it
	 * returns the always-list, with its built-in default, then regional namespaces not already
	 * present; repeats within the always-list are kept.
	 */
	static List<String> getNamespaces() {		
		String apiKey = Settings.getString("google_beacon_api_key", null);
		if (apiKey != null && apiKey.length() != 0) {
			// no namespaces when an API key is set
			return null;
		}
		List<String> namespaces = new ArrayList<String>();
		namespaces.addAll(Arrays.asList(Settings.getStringArray("beacon_namespaces_always", "F86410C4C588A9CEC5F1")));
		for (String ns : Arrays.asList(Settings.getStringArray("beacon_namespaces_region"))) {
			if (!namespaces.contains(ns)) {
				namespaces.add(ns);
			}
		}
		Logger.debug(BeaconAdvertisement.class, "NS=" + namespaces.toString());
		if (namespaces.size() > 0) {
			return namespaces;
		} else {
			return null;
		}
	}
	
	/**
	 * When beacon_filter holds any MACs, only those address filters are returned. Otherwise there
	 * is one filter per service id, then one iBeacon filter per UUID if all fit under limit, else
	 * one catch-all iBeacon filter. Null comes back when the count reaches limit; e.g. limit 5, 3
	 * ids and 2 UUIDs take the catch-all and return 4 filters.
	 */
	static List<ScanFilter> getScanFilters(int limit) {
		
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		
		// add mac address filters
		String[] macs = Settings.getStringArray("beacon_filter");
		if (macs != null) {
			for (String mac : macs) {
				// The platform's address check accepts only upper-case hex digits.
				filters.add(new ScanFilter.Builder().setDeviceAddress(mac.toUpperCase()).build());
			}
			if (filters.size() > 0) {
				return filters;
			}
		}
				
		// add service uuid filters
		List<String> serviceIds = getServiceIds();
		for (String individualServiceId : serviceIds) {
			// E.g. "feeb" becomes 0000feeb-0000-1000-8000-00805f9b34fb, equal to SECURECAST_UUID.
			ParcelUuid uuid = ParcelUuid.fromString("0000" + individualServiceId + "-0000-1000-8000-00805f9b34fb");
			if (uuid != null) {
				filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
			}
		}
		
		// add manufacturer data uuid filters
		ArrayList<String> beaconUuids = getBeaconUuids();
		if (filters.size() + beaconUuids.size() < limit) {
			for (String beaconUuid : beaconUuids) {
				if (beaconUuid.length() > 0) {
					filters.add(buildScanFilter(beaconUuid));
				}
			}
		} else {
			filters.add(buildScanFilter(null));
		}
		
		if (filters.size() < limit) {
			return filters;
		} else {
			return null;
		}
	}

	/**
	 * Throws when len is negative or offset + len runs past the array; fromBytes catches that and
	 * returns null.
	 */
	private static byte[] copyBytes(byte[] bytes, int offset, int len) {
		
		byte[] b = new byte[len];
		System.arraycopy(bytes, offset, b, 0, len);
		
		return b;
	}
	
	/**
	 * Order: Securecast UUID, then Eddystone UUID, then the fallback when beacon_scan_generic or
	 * config_enabled is on. Manufacturer data is tried only when UUIDs are null or none of those
	 * matched. There, company id 0x4c with type 2 is decoded as iBeacon; other data goes to the
	 * same fallback under the same settings, else null.
	 */
	private static BeaconAdvertisement parseAdvertisement(List<ParcelUuid> uuids, SparseArray<byte[]> manufacturerData,
			Map<ParcelUuid, byte[]> serviceData, int rssi, long now, String mac, String name) {
		
		if (uuids != null) {
			if (uuids.contains(SECURECAST_UUID)) {
				
				// Little-endian layout: one skipped byte, 4-byte OUI, 2-byte protocol, 1-byte
				// power, then 16 bytes Base64-encoded from offset 8; payload is always 0 here.
				// Data under 24 bytes throws, which both entry points catch and log.
				byte[] data = serviceData.get(SECURECAST_UUID);
				if (data != null) {
					ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
					bb.get();
					int oui = bb.getInt();
					int protocol = bb.getShort();
					int payload = 0;
					int txPower = bb.get();
					String uuid = Base64.encodeToString(
							bb.array(), bb.position(), 16, Base64.NO_WRAP);
					return createSecurecast(oui, protocol, payload, txPower, uuid, rssi, now, mac);

				} else if (manufacturerData != null) {
					// Here the company id stands in for the OUI, protocol and payload are 2 bytes
					// each, the 16 data bytes start at offset 4, and dbm1 is 0.
					ByteBuffer bb = ByteBuffer.wrap(manufacturerData.valueAt(0)).order(ByteOrder.LITTLE_ENDIAN);
					int oui = manufacturerData.keyAt(0);
					int protocol = bb.getShort();
					int payload = bb.getShort();
					int txPower = 0;
					String uuid = Base64.encodeToString(
							bb.array(), bb.position(), 16, Base64.NO_WRAP);
					return createSecurecast(oui, protocol, payload, txPower, uuid, rssi, now, mac);
				}
				return null;
			} else if (uuids.contains(EDDYSTONE_UUID)) {
				return parseEddystone(serviceData.get(EDDYSTONE_UUID), rssi, now, mac);
			} else if (Settings.getBoolean("beacon_scan_generic", false) || Settings.getBoolean("config_enabled", false)) {
				return parseFallback(uuids, manufacturerData, serviceData, rssi, now, mac, name);
			}
		}
		
		if (manufacturerData != null && manufacturerData.size() > 0) {
			ByteBuffer bb = ByteBuffer.wrap(manufacturerData.valueAt(0));
			int oui = manufacturerData.keyAt(0);
			// The && means the type byte is consumed only for company id 0x4c; after it the length
			// byte is skipped and the rest is read big-endian.
			if (oui == 0x4c && (bb.get() & 0xff) == 2) {
				// apple
				bb.order(ByteOrder.BIG_ENDIAN).get();
				UUID uuid = new UUID(bb.getLong(), bb.getLong());
				short major = bb.getShort();
				short minor = bb.getShort();
				byte txPower = bb.get();
				// A trailing byte of -1 cannot be told apart from no trailing byte; both give a
				// null extra.
				byte xpwr = -1;
				if (bb.position() < bb.limit()) {
					xpwr = bb.get();
				}
				String extra = xpwr == -1 ? null : Byte.toString(xpwr);
				// Masking prints major and minor as 0-65535; e.g. a stored short -1 prints as
				// 65535.
				String identifier = String.format("urn:ibeacon:%s;%d;%d",
						uuid.toString(), major & 0xFFFF, minor & 0xFFFF);
				return new BeaconAdvertisement(identifier, txPower, rssi, now, mac, extra);
			} else if (Settings.getBoolean("beacon_scan_generic", false) || Settings.getBoolean("config_enabled", false)) {
				return parseFallback(uuids, manufacturerData, serviceData, rssi, now, mac, name);
			}
		}
		return null;
	}
	
	/**
	 * Merges the always-list, with built-in defaults, and regional UUIDs in that order, dropping
	 * repeats so each UUID gets one filter.
	 */
	private static ArrayList<String> getBeaconUuids() {
		ArrayList<String> beaconUuids = new ArrayList<String>();
		// add manufacturer specific data uuids
		List<String> uuids = Arrays.asList(Settings.getStringArray("beacon_uuids_always",
				"0c900860-7e44-9182-186d-5c49ad933f81,53574952-4c2d-4e45-5457-4f524b532d31"));
		for (String uuid : uuids) {
			if (!beaconUuids.contains(uuid)) {
				beaconUuids.add(uuid);
			}
		}
		uuids = Arrays.asList(Settings.getStringArray("beacon_uuids_region"));
		for (String uuid : uuids) {
			if (!beaconUuids.contains(uuid)) {
				beaconUuids.add(uuid);
			}
		}
		return beaconUuids;
	}
	
	/**
	 * Only the API-key and regional steps skip repeats; always-list and config ids are added as
	 * they come, so duplicates can appear there.
	 */
	private static List<String> getServiceIds() {		
		// add service uuids
		ArrayList<String> serviceIds = new ArrayList<String>();
		// always 
		serviceIds.addAll(Arrays.asList(Settings.getStringArray("beacon_services_always", "feeb,feaa")));
		
		// related to api key
		if (Settings.getString("google_beacon_api_key", null) != null) {
			if (!serviceIds.contains("feaa")) {
				serviceIds.add("feaa");
			}
		}
		// configuration beacons
		if (Settings.getBoolean("config_enabled", false)) {
			serviceIds.addAll(Arrays.asList(Settings.getStringArray("beacon_services_config", "ffc0")));
		}
		// regional beacon types
		for (String sid : Arrays.asList(Settings.getStringArray("beacon_servcies_region"))) {
			if (!serviceIds.contains(sid)) {
				serviceIds.add(sid);
			}
		}
		return serviceIds;
	}
	
	/**
	 * Walks length-type-value structures; each length byte counts the type byte plus data, so
	 * length is the data size. A length byte of 0 or 1 ends the walk. Only UUID lists, 16-bit
	 * service data and manufacturer data are kept. No name is parsed, so the fallback never sees a
	 * serial name here. Any exception is logged and yields null.
	 */
	public static BeaconAdvertisement fromBytes(byte[] bytes, int rssi, long now, String mac) {
		
		List<ParcelUuid> uuids = new ArrayList<ParcelUuid>();
		Map<ParcelUuid, byte[]> serviceData = new ArrayMap<ParcelUuid,byte[]>();
		SparseArray<byte[]> manufacturerData = new SparseArray<byte[]>();
		int i = 0;
		
		try {

			while (i < bytes.length) {
				int length = (bytes[i++] & 0xFF) - 1;
				if (length <= 0) break;
				int type = bytes[i++] & 0xFF;
				switch (type) {
				case 0x02: // 16-bit UUID, incomplete
				case 0x03: // 16-bit UUID, complete
					readUuids(bytes, i, length, uuids);
					break;
				case 0x16:
					// 16-bit Service Data, size depends on data
					ParcelUuid key16 = expandUuid16(bytes, i);
					byte[] data16 = copyBytes(bytes, i + 2, length - 2);
					serviceData.put(key16, data16);
					break;
				case 0xFF:
					// manufacturer specific data
					int id = ((bytes[i + 1] & 0xFF) << 8) + (bytes[i + 0] & 0xFF);
					byte[] data = copyBytes(bytes, i + 2, length - 2);
					manufacturerData.put(id, data);
					break;
				}
				// i already points past the length and type bytes, so adding the data size reaches
				// the next structure.
				i += length;
			}

			return parseAdvertisement(uuids, manufacturerData, serviceData, rssi, now, mac, null);
			
		} catch (Throwable t) {
			Logger.error("BeaconAdvertisement", "unable to parse scan record: " + Arrays.toString(bytes));
		}
		
		return null;
	}
	
	/**
	 * Uses the platform's parsed fields plus the device name; a null record gives null, and
	 * runtime exceptions are logged with the raw bytes and give null.
	 */
	public static BeaconAdvertisement fromScanRecord(ScanRecord record, int rssi, long now, String mac) {
		
		if (record != null) {
			try {
				return parseAdvertisement(record.getServiceUuids(), record.getManufacturerSpecificData(), record.getServiceData(), rssi, now, mac, record.getDeviceName());
			} catch (RuntimeException e) {
				Logger.error("BeaconAdvertisement", "unable to parse scan record: " + Arrays.toString(record.getBytes()));
			}
		}
		return null;
	}
	
	/**
	 * For Eddystone UID and EID, returns the Base64 text after the 13-character urn:feaa:xxx:
	 * prefix. For iBeacon, re-packs UUID, major and minor big-endian into 20 bytes; e.g. major
	 * 65535 casts to short -1, restoring the original two bytes. Other protocols, or fewer than
	 * three iBeacon parts, give an empty string.
	 */
	public static String getGoogleBeaconId(String identifier) {
		switch (getProtocol(identifier)) {
			case PROTOCOL_EDDYSTONE_UID:
				return identifier.substring(13);
			case PROTOCOL_EDDYSTONE_EID:
				return identifier.substring(13);
			case PROTOCOL_IBEACON:
				String[] arr = identifier.substring(12).split(";");
				if (arr != null && arr.length >= 3) {
					UUID uuid = UUID.fromString(arr[0]);
					byte[] bid = ByteBuffer.allocate(20)
							.order(ByteOrder.BIG_ENDIAN)
							.putLong(uuid.getMostSignificantBits())
							.putLong(uuid.getLeastSignificantBits())
							.putShort((short) Integer.parseInt(arr[1]))
							.putShort((short) Integer.parseInt(arr[2]))
							.array();
					return Base64.encodeToString(bid, Base64.NO_WRAP);
				}
		}
		return "";
	}
	
	public static String getGoogleBeaconType(String identifier) {
		switch (getProtocol(identifier)) {
		case PROTOCOL_IBEACON:
			return BEACON_TYPE_IBEACON;
		case PROTOCOL_EDDYSTONE_EID:
			return BEACON_TYPE_EID;
		case PROTOCOL_EDDYSTONE_UID:
			return BEACON_TYPE_UID;
		default: return BEACON_TYPE_UNSPECIFIED;
		}
	}
	
	/**
	 * Classifies by prefix alone; null or unmatched text gives PROTOCOL_UNKNOWN. Fallback
	 * identifiers such as urn:ffc0:... are UNKNOWN unless the 16-bit part is fe6a.
	 */
	public static int getProtocol(String identifier) {
		if (identifier != null) {
			if (identifier.startsWith("urn:securecast:")) {
				return PROTOCOL_SECURECAST;
			} else if (identifier.startsWith("urn:ibeacon:")) {
				return PROTOCOL_IBEACON;
			} else if (identifier.startsWith("urn:feaa:eid:")) {
				return PROTOCOL_EDDYSTONE_EID;
			} else if (identifier.startsWith("urn:feaa:uid:")) {
				return PROTOCOL_EDDYSTONE_UID;
			} else if (identifier.startsWith("urn:feaa:url:")) {
				return PROTOCOL_EDDYSTONE_URL;
			} else if (identifier.startsWith("urn:swirl:")) {
				return PROTOCOL_SWIRL;
			} else if (identifier.startsWith("urn:fe6a:")) {
				return PROTOCOL_KONTAKT;
			} else if (identifier.startsWith("urn:device:")) {
				return PROTOCOL_GENERIC;
			}
		}
		return PROTOCOL_UNKNOWN;
	}
	
	public static String getProtocolString(int protocol) {
		switch (protocol) {
			case PROTOCOL_SECURECAST:
				return "securecast";
			case PROTOCOL_IBEACON:
				return "ibeacon";
			case PROTOCOL_EDDYSTONE_EID:
				return "eddystone:eid";
			case PROTOCOL_EDDYSTONE_UID:
				return "eddystone:uid";
			case PROTOCOL_EDDYSTONE_URL:
				return "eddystone:url";
			case PROTOCOL_SWIRL:
				return "swirl";
			case PROTOCOL_KONTAKT:
				return "kontakt";
			case PROTOCOL_GENERIC:
				return "generic";
			case PROTOCOL_UNKNOWN:
			default:
				return "unknown";
		}
	}
	
	/**
	 * Splits at the last colon: the first token keeps the prefix with that colon, the rest split
	 * on ';'. E.g. urn:securecast:1;2;0;=;abc gives urn:securecast:, 1, 2, 0, =, abc. No colon
	 * gives null.
	 */
	public static String[] parseIdentifier(String identifier) {
		int sep = identifier.lastIndexOf(':');
		if (sep != -1) {
			ArrayList<String> tokens = new ArrayList<String>();
			tokens.add(identifier.substring(0, sep + 1));
			tokens.addAll(Arrays.asList(identifier.substring(sep + 1).split(";")));
			return tokens.toArray(new String[tokens.size()]);
		}
		return null;
	}
	
	public int getDbm1() {
		return dbm1;
	}
	
	/**
	 * Decodes the UID Base64 part back to bytes and returns Utils.bytesToHexPrefix of them with
	 * 10; other protocols give null.
	 */
	public String getNamespaceString() {
		if (getProtocol() == PROTOCOL_EDDYSTONE_UID) {
			String[] parts = parseIdentifier(identifier);
			if (parts.length > 1) {
				return Utils.bytesToHexPrefix(
						Base64.decode(parts[1], Base64.NO_WRAP),
						10);
			}
		}
		return null;
	}
	
	/**
	 * Cuts at the first ";=;", which Securecast identifiers carry; e.g. urn:securecast:1;2;0;=;abc
	 * gives urn:securecast:1;2;0. Null stays null.
	 */
	public static String uniquePrefix(String identifier) {
		if (identifier != null) {
			int k = identifier.indexOf(";=;");
			if (k != -1) {
				identifier = identifier.substring(0, k);
			}
		}
		return identifier;
	}
	
	public int getProtocol() {
		return getProtocol(identifier);
	}
	
	public String getProtocolString() {
		return getProtocolString(getProtocol());
	}
	
	/**
	 * Matching unique prefixes make records equal even when detected, rssi or data differ;
	 * hashCode uses the same prefix, keeping both consistent in hash collections.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (this == o) {
			return true;
		} else if (o instanceof BeaconAdvertisement) {
			BeaconAdvertisement ba = (BeaconAdvertisement) o;
			return this.uniquePrefix().equals(ba.uniquePrefix());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return uniquePrefix().hashCode();
	}
	
	public boolean isConnectable() {
		return true;
	}
	
	/**
	 * The identifier is left-aligned in 55 columns; the age subtracts detected from the current
	 * clock, so it only makes sense when detected is in epoch milliseconds.
	 */
	@Override
	public String toString() {
		return String.format("%1$-55s %2$3d (%3$dms ago)",
				identifier, rssi, System.currentTimeMillis() - detected);
	}
	
	public String uniquePrefix() {
		return uniquePrefix(identifier);
	}
	
}

/*
 * Serializable value object for a store location with coordinates, radius, chain name and id.
 * equals matches coordinates within a fixed tolerance. Against another StoreLocation it also
 * requires the same radius and id, and a UserLocation can match on coordinates alone.
 */
package com.nortafen.m2m.internal.data;

import java.io.Serializable;

public class StoreLocation implements Serializable{
	private static final long serialVersionUID = 20180330202700L;
	
	private Double longitude = 0D;
	private Double latitude = 0D;
	private Long locationId = -1L;
	private String chainName = null;
	private Integer radius = 0;
	
	@Override
	public int hashCode() {
		// Throws NullPointerException if either of these fields was set to null through a
		// setter. Coordinates are left out because equals compares them within a tolerance.
		return radius.hashCode() ^ locationId.hashCode();
	}
	
	/**
	 * Any object that is neither a UserLocation nor a StoreLocation leaves equal false.
	 * Coordinates match when each differs by less than 0.000001, so 40.0000005 and 40.0 count as
	 * equal. Radius and id are unboxed through the int and long getters, so they compare by value.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		
		if (obj == null) {
			return false;
		}
		
		// Only longitude and latitude are read from a UserLocation.
		if (obj instanceof UserLocation) {
			UserLocation userLocation = (UserLocation) obj;
			Double userLongitude = userLocation.getLongitude();
			Double userLatitude = userLocation.getLatitude();
			equal = longitude != null && (Math.abs(userLongitude - longitude) < 0.000001) && latitude != null
					&& (Math.abs(userLatitude - latitude) < 0.000001);
		} else if (obj instanceof StoreLocation) {
			StoreLocation storeLocation = (StoreLocation) obj;
			equal = longitude != null && (Math.abs(storeLocation.getLongitude() - longitude) < 0.000001) && latitude != null
					&& (Math.abs(storeLocation.getLatitude() - latitude) < 0.000001)
					&& radius == storeLocation.getRadius()
					&& locationId == storeLocation.getLocationId();
		}
		
		return equal;
	}

	@Override
	public String toString() {
		// Example output: storeLocation:{locationId:7,chainName:"A",latLon:"1.5,2.5",radius:50}.
		return new StringBuilder().append("storeLocation:{").append("locationId:").append(locationId).append(',')
				.append("chainName:\"").append(chainName).append('"').append(',')
				.append("latLon:\"").append(latitude).append(',').append(longitude).append('"').append(',')
				.append("radius:").append(radius)
				.append('}').toString();
	}
	
	public StoreLocation setLocationId(Long locationId){
		this.locationId = locationId;
		return this;
	}
	
	/**
	 * Unboxes the stored Long, so a null passed to setLocationId makes this throw
	 * NullPointerException.
	 */
	public long getLocationId(){
		return this.locationId;
	}
	
	public int getRadius() {
		return radius;
	}
	
	public StoreLocation setRadius(int radius) {
		this.radius = radius;
		return this;
	}
	
	public String getChainName() {
        return chainName;
    }


    public StoreLocation setChainName(String chainName) {
        this.chainName = chainName;
        return this;
    }


    public Double getLongitude() {
        return longitude;
    }


    public StoreLocation setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public StoreLocation setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }
}

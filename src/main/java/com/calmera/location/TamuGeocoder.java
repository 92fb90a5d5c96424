/*
 * Turns free-text place input into an Android Address by querying a geocoding web service over
 * HTTP. getFromLocationName trims the input, getQueryString picks zip, state, or city-and-state
 * parameters (delegating the last to paramsFromCityState), and the query is appended to a fixed
 * base URL and fetched with ApacheHttpClient. The comma-separated reply is then read at fixed
 * field positions. Null input, blank input, a null reply, a short reply or a non-200 status all
 * yield null.
 */
package com.calmera.location;

import android.location.Address;

import com.calmera.utilities.ApacheHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Queries TAMU (Texas A&M University) for latitude, longitude, city, state, and zip.
 */
public class TamuGeocoder {

	private static final String GEOCODER_BASE_URL = "http://geoservices.tamu.edu/Services/Geocode/WebService/GeocoderWebServiceHttpNonParsed_V03_01.aspx?apiKey=YOUR_API_KEY&version=3.01&verbose=true&";
    /**
     * Indices into the comma-split reply; FIELD_MAX equals the largest index read, so the single
     * length check below guards every array access.
     */
    private static final int FIELD_STATUS_CODE = 2;
    private static final int FIELD_LATITUDE = 3;
    private static final int FIELD_LONGITUDE = 4;
    private static final int FIELD_CITY = 79;
    private static final int FIELD_STATE = 84;
    private static final int FIELD_ZIP = 85;
    private static final int FIELD_MAX = 85;

	public Address getFromLocationName(String locationName) {
		Address firstAddress = null;
		// Null or whitespace-only input returns null without making any request.
		if (locationName != null) {
			locationName = locationName.trim();
			if (locationName.length() != 0) {
				String urlString = GEOCODER_BASE_URL + getQueryString(locationName);
				String response = ApacheHttpClient.httpGET(urlString);
		        if (response != null) {
		            String fields[] = response.split(",");
		            // Length must exceed 85, i.e. at least 86 fields, so that index 85 exists.
		            if (fields.length > FIELD_MAX) {
		            	String strStatusCode = fields[FIELD_STATUS_CODE];
		            	// Exact string match, so a status field with surrounding spaces does not
		            	// count as success.
		            	if ("200".equals(strStatusCode)) {
							firstAddress = new Address(Locale.getDefault());
			            	// parseDouble throws NumberFormatException on non-numeric text, and
			            	// nothing here catches it.
			            	firstAddress.setLatitude(Double.parseDouble(fields[FIELD_LATITUDE]));
			            	firstAddress.setLongitude(Double.parseDouble(fields[FIELD_LONGITUDE]));
			            	firstAddress.setLocality(fields[FIELD_CITY]);
			            	firstAddress.setAdminArea(fields[FIELD_STATE]);
			            	firstAddress.setPostalCode(fields[FIELD_ZIP]);
		            	}            			
		            }
		        }
	        }
		}
        return firstAddress;
	}

	private String paramsFromCityState(String locationName) {
		StringBuilder builder = new StringBuilder();
		try {
			// "Austin, TX" splits into "Austin" and " TX", both trimmed before encoding; "Austin,"
			// yields one piece because split drops trailing empty strings, so nothing is appended
			// and the result is empty; pieces after the second are ignored.
			if (locationName.contains(",")) {
				String city;
				String state;
	        	String pieces[] = locationName.split(",");
	    		if (pieces.length >= 2) {
					city = pieces[0];
					state = pieces[1];
					builder.append("city=");
					builder.append(URLEncoder.encode(city.trim(), "UTF-8"));
					builder.append("&");
					
					builder.append("state=");
					builder.append(URLEncoder.encode(state.trim(), "UTF-8"));
	    		}
			}
			else {
	        	// Reached only for input with a space and no comma, and the caller has already
	        	// trimmed it, so the space is interior: "New York NY" gives city "New York" and
	        	// state "NY".
	        	int index = locationName.lastIndexOf(' ');
				String city = locationName.substring(0, index);
				String state = locationName.substring(index);
				
				builder.append("city=");
				builder.append(URLEncoder.encode(city.trim(), "UTF-8"));
				builder.append("&");
				
				builder.append("state=");
				builder.append(URLEncoder.encode(state.trim(), "UTF-8"));
			}
		} 
		catch (UnsupportedEncodingException e) {
			// Discards any partly built parameters, so the caller receives an empty string.
			builder = new StringBuilder();
		}
		return builder.toString();
	}

	private String getQueryString(String locationName) {
		String parameters = "";
		try {
			// Any comma or space sends the input to the city/state parser, so "9th Street" takes
			// that path even though it starts with a digit.
			if (locationName.contains(",") || locationName.contains(" ")) {
				parameters = paramsFromCityState(locationName);
			}
			else if (Character.isDigit(locationName.charAt(0))) {
				parameters = "zip=" + URLEncoder.encode(locationName.trim(), "UTF-8");
			}
			else { // assume it's a state
				parameters = "state=" + URLEncoder.encode(locationName.trim(), "UTF-8");
			}
		} 
		catch (UnsupportedEncodingException e) {
			// do nothing
		}
		// Empty after an encoding failure, which leaves the request URL as the bare base URL.
		return parameters;
	}
	
}

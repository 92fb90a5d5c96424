/*
 * Wraps a JSON properties object and gives typed getters that fall back to a default when the
 * properties or the key are absent. Identity rests on the "id" string: equals and hashCode compare
 * ids between objects of the same runtime class and fall back to reference identity when there is
 * no id. Attachments are parsed lazily from the "attachments" array and cached.
 */
package com.briveto;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class SObject {
	
	protected JSONObject properties = null;
	/**
	 * Built on first access from whatever properties are set at that moment.
	 */
	protected ArrayList<Attachment> attachments = null;
	
	public SObject(JSONObject properties) {
		setProperties(properties);
	}
	
	private ArrayList<Attachment> loadAttachments() {
		if (attachments == null) {
			attachments = new ArrayList<Attachment>();
			JSONArray attachmentsArray = properties.optJSONArray("attachments");
			if (attachmentsArray != null) {
				for (int i = 0; i < attachmentsArray.length(); i++)
					attachments.add(new Attachment((JSONObject)attachmentsArray.opt(i)));
			}
		}
		return attachments;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Objects without an id are equal only to themselves, which matches the identity hash used
		// in hashCode.
		if (other == null || other.getClass() != getClass() || this.getIdentifier() == null)
			return false;
		String id = ((SObject)other).getIdentifier();
		return id != null && this.getIdentifier().equals(id);
	}
	
	public JSONArray getArray(String key) {
		return getArray(key, null);
	}
	
	public JSONArray getArray(String key, JSONArray defaultValue) {
		if (properties == null)
			return defaultValue;
		JSONArray value = properties.optJSONArray(key);
		return (value != null) ? value : defaultValue;
	}
	
	public ArrayList<Attachment> getAttachments(String type) {
		ArrayList<Attachment> attachments = new ArrayList<Attachment>();
		for (Attachment a : loadAttachments()) {
			// A null type returns all attachments; "/png" matches "image/png" by its suffix, and
			// "image" matches it by its prefix.
			if (type == null || (type.startsWith("/") && a.getType().endsWith(type)) || a.getType().startsWith(type)) {
				attachments.add(a);
			}
		}
		return attachments;
	}
	
	public JSONObject getAttributes() {
		// Unlike the typed getters, this and getLabels read properties directly and need it to be
		// non-null.
		return properties.optJSONObject("attributes");
	}

	public String getDescription() {
		String description = this.toString();
		String[] labels = getLabels();
		if (labels != null && labels.length > 0)
			description += "\nLabels: "+Arrays.toString(labels).replace("\n","");
		JSONObject attributes = getAttributes();
		if (attributes != null && attributes.length() > 0)
			description += "\nAttributes: "+attributes.toString().replace("\n","");
		return description;
	}
	
	public double getDouble(String key, double defaultValue) {
		return (properties != null) ? properties.optDouble(key, defaultValue) : defaultValue;
	}
	
	public String getIdentifier() {
		// Defaults to null rather than "" so a missing id can be told apart from an empty one.
		return getString("id", null);
	}
	
	public int getInt(String key, int defaultValue) {
		return (properties != null) ? properties.optInt(key, defaultValue) : defaultValue;
	}
	
	public String[] getLabels() {
		return Utils.jsonToStringArray(properties.optJSONArray("labels"));
	}
	
	public String getName() {
		return getString("name");
	}
	
	public JSONObject getObject(String key) {
		return getObject(key, null);
	}
	
	public JSONObject getObject(String key, JSONObject defaultValue) {
		if (properties == null)
			return defaultValue;
		JSONObject value = properties.optJSONObject(key);		
		return (value != null) ? value : defaultValue;		
	}
		
	public String getString(String key) {
		// Missing keys give an empty string, never null.
		return getString(key, "");
	}
	
	public String getString(String key, String defaultValue) {
		return (properties != null) ? properties.optString(key, defaultValue) : defaultValue;
	}
	
	@Override
	public int hashCode() {
		String id = getIdentifier();
		return (id != null) ? id.hashCode() : System.identityHashCode(this);
	}
	
	public void setProperties(JSONObject properties) {
		this.properties = properties;
	}
	
}

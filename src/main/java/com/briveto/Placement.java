/*
 * Wraps placement JSON properties, reading the overlapping flag through Utils.toBoolean and
 * printing the name.
 */
package com.briveto;

import org.json.JSONObject;

public class Placement extends SObject {
	public Placement(JSONObject properties) {
		super(properties);
	}

	public boolean isOverlapping() {
		return Utils.toBoolean(properties.opt("overlapping"));
	}

	@Override
	public String toString() {
		return "Placement: " + getName();
	}
}

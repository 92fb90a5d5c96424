/*
 * Callback interface with a single no-argument completion method.
 */
package com.calmera.main_slider;

interface IndicatorsTaskCallback {
	public void indicatorsTaskComplete();
}

/*
 * Stores analytics events in a private SharedPreferences file so they can be sent later. Each
 * event gets the next number from a stored counter, and its name and parameters are written under
 * keys built from that number. Both logEvent overloads are synchronized on the class, so calls
 * within the process do not get the same number.
 */
package com.calmera.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Map;

public class DeferredFlurryAgent {

	/**
	 * Holds the number of the last event stored. It reads as 0 when absent, so the first event is
	 * numbered 1.
	 */
	private static final String COUNTER_KEY = "key_ring_deferred_flurry_counter";

	private static String getEventKey( int counter ) {
		// For counter 3 this gives "key_ring_deferred_flurry.3.event_name".
		return String.format( Locale.getDefault(), "key_ring_deferred_flurry.%d.event_name", counter);
	}

	private static String getParamNameKey( int counter, int paramIndex ) {
		// For counter 3 and index 0 this gives "key_ring_deferred_flurry.3.key.0", and the
		// matching value key gives "key_ring_deferred_flurry.3.value.0".
		return String.format( Locale.getDefault(), "key_ring_deferred_flurry.%d.key.%d", counter, paramIndex);
	}

	private static String getParamValueKey( int counter, int paramIndex ) {
		return String.format( Locale.getDefault(), "key_ring_deferred_flurry.%d.value.%d", counter, paramIndex);
	}

	public static synchronized void logEvent(Context context, final String eventName)
	{
		logEvent( context, eventName, null );
	}

	/**
	 * Save an event to be logged later
	 */
	public static synchronized void logEvent(Context context, final String eventName, final Map<String, String> params)
	{
		final SharedPreferences sharedPreferences = getSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		final int counter = sharedPreferences.getInt( COUNTER_KEY, 0 ) + 1;

		// store the event name
		editor.putString( getEventKey(counter), eventName );

		// if parameters were given, store them too
		if ( params != null ) {
			// The parameter index restarts at 0 for each event, and the order follows the map's
			// key iteration order.
			int i = 0;

			for ( String paramName : params.keySet() ) {
				editor.putString( getParamNameKey( counter, i ), paramName );
				editor.putString( getParamValueKey( counter, i ),
						params.get(paramName) );
				i++;
			}
		}

		// update the counter
		editor.putInt(COUNTER_KEY, counter);
		// The event keys and the new counter go in one edit. apply() writes them to disk in the
		// background.
		editor.apply();
	}

	private static SharedPreferences getSharedPreferences(final Context context) {
		return context.getSharedPreferences("DeferredFlurryEvents", Context.MODE_PRIVATE);
	}
}

/*
 * Debug screen that draws every stored geofence as a circle on a Google map. onCreate sets up the
 * layout and action bar, then loads all geofences from GeofenceDataSource before the map is ready.
 * The asynchronous map callback draws them and centres the camera on a zone, and onDestroy closes
 * the data source.
 */
package com.calmera.debug;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.calmera.db.GeofenceDataSource;
import com.calmera.db.entities.Geofence;
import com.calmera.utilities.ui.ActionBarHelper;

import java.util.List;

public class GeofenceMapsActivity extends Activity {
	private GeofenceDataSource mGeofenceDataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903068);
		ButterKnife.bind(this);

		final ActionBar actionBar = getActionBar();
		ActionBarHelper.configureActionBar(this, actionBar);
		setTitle("Geofences");

		// Must be created before addGeofences, which reads from it straight away.
		mGeofenceDataSource = new GeofenceDataSource(this);
		addGeofences();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mGeofenceDataSource.close();
		mGeofenceDataSource = null;
	}

	private void addGeofences() {
		List<Geofence> geofences = mGeofenceDataSource.getAll();

		MapFragment mapFragment = (MapFragment)getFragmentManager()
				.findFragmentById(R.id.map);

		// The list is read now and captured by the lambda, so the map draws the data as it stood
		// when the screen was created.
		mapFragment.getMapAsync(map -> addGeofences(geofences, map));
	}

	private void addGeofences(List<Geofence> geofences, GoogleMap map) {
		// Shows the device location layer, which needs location permission to have been granted.
		map.setMyLocationEnabled(true);

		LatLng mapCenter = null;

		for (Geofence geofence : geofences) {
			LatLng center = new LatLng(geofence.getLatitude(),
					geofence.getLongitude());
			float radius = geofence.getRadius();
			int fillColor = 0x55AA0000;
			int strokeColor = fillColor;
			int strokeWidth = 0;
			// Zones are drawn as an outline only, with a fully transparent fill and a 10-pixel
			// stroke; other geofences get a filled circle with no stroke.
			if (geofence.isZone()) {
				fillColor = 0x00000000;
				strokeColor = 0x55000088;
				strokeWidth = 10;
				// Overwritten at each zone, so the camera ends on the last zone in the list.
				mapCenter = center;
			}

			CircleOptions circleOptions = new CircleOptions()
					.center(center)
					.radius(radius)
					.fillColor(fillColor)
					.strokeColor(strokeColor)
					.strokeWidth(strokeWidth);

			map.addCircle(circleOptions);
		}

		// With no zone in the list, the camera is left where the map starts.
		if (mapCenter != null) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, 13.6f));
		}
	}
}

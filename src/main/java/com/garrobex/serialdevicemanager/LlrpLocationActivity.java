/*
 * Shows live LLRP tag positions for one reader, named by the "address" intent extra, on an
 * LlrpLocationSurfaceView, and lets the user change the zoom radius and rotation with two seek
 * bars. onCreate registers a local receiver for location events and then calls setupViews.
 * setupViews loads the per-address preferences and pushes the starting scale and angle into the
 * surface view. onResume and onPause broadcast whether this screen is open, so the sender can
 * start or stop sending location data. Back, home-up and onDestroy all save the seek bar positions
 * and unregister the receiver, and nulling the field makes the unregister happen only once.
 */
package com.garrobex.serialdevicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class LlrpLocationActivity extends MainBroadcastActivity implements iLlrpLocationInterface {
	LlrpLocationSurfaceView surfaceView;
	TextView scaleText, tagsCountText, rotationText;
	SeekBar scaleSeekBar, rotationSeekBar;
	String address;
	boolean keepScreenOn = true;

	/**
	 * maxScale is the top of the radius seek bar, in centimetres. defaultScale is both the default
	 * radius and the numerator of the scale ratio.
	 */
	int maxScale = 700;
	int defaultScale = 300;	//cm
	/**
	 * This starting value is replaced in setupViews by defaultScale / scaleProgress, which is 300
	 * / 300 = 1.0 with the defaults.
	 */
	float scale = 3;	//defaultScale/scaleProgress
	double rotationAngle = 0;

	/**
	 * These are the seek bar positions in centimetres and degrees. loadPreferences fills them
	 * before the seek bars are built.
	 */
	int scaleProgress = 300;
	int rotationProgress = 0;

	/**
	 * Receives location data events.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are read, but the count shown comes from the size of SioLLRP's shared
			// location list, the same list the surface view draws each frame.
			if ("llrp_location_data_event".equals(intent.getAction())) {
				String epc = intent.getStringExtra("epc");
				int x = intent.getIntExtra("x", 0);
				int y = intent.getIntExtra("y", 0);
				int tagsCount = intent.getIntExtra("count", 0);
				String time = intent.getStringExtra("time");

				tagsCountText.setText(String.format("Tags: %d", SioLLRP.getInstance().getLocationList().size()));
			}
		}
	};

	/**
	 * Must run after setContentView and after address is set, because the preference keys and the
	 * title use address.
	 */
	private void setupViews(){
		setupActionBar();

		surfaceView = findViewById(R.id.llrpSurfaceView);
		surfaceView.setInterface(this);

		//keep screen on?
		if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setTitle("Location data " + address);

		// Must come before the setProgress calls below, which use the loaded scaleProgress and
		// rotationProgress.
		loadPreferences();

		scaleText = findViewById(R.id.textScale);
		tagsCountText = findViewById(R.id.tvTagsCount);

		scaleSeekBar = findViewById(R.id.seekBarScale);
		scaleSeekBar.setMax(maxScale);
		scaleSeekBar.setProgress(scaleProgress);
		scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// The progress value i is the shown radius in centimetres, and scale shrinks as it
				// grows. For example, i = 600 gives scale 300 / 600 = 0.5 and the label "Radius:
				// 6.00 m", while i = 150 gives scale 2.
				scale = (float)defaultScale / (float)i;

				surfaceView.setScale(scale);

				scaleText.setText(String.format("Radius: %.2f m", (float)i/100f));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		rotationText = findViewById(R.id.tvRotationAngle);
		rotationSeekBar = findViewById(R.id.seekRotation);
		rotationSeekBar.setProgress(rotationProgress);
		rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// The progress value is used directly as degrees; the surface view converts it to
				// radians when drawing.
				rotationAngle = i;
				surfaceView.setRotationAngle(rotationAngle);

				rotationText.setText(String.format("Rotation angle: %.0f°", rotationAngle));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// The listeners were attached after setProgress, so they did not fire for the starting
		// values. These lines set the labels and the surface view state by hand instead.
		scaleText.setText(String.format("Radius: %.2f m", (float)scaleProgress/100f));
		rotationText.setText(String.format("Rotation angle: %.0f°", (float)rotationProgress));

		scale = (float)defaultScale / (float) scaleProgress;
		surfaceView.setScale(scale);

		rotationAngle = rotationProgress;
		surfaceView.setRotationAngle(rotationAngle);
	}

	void setupActionBar(){
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * If no value is saved for this address, the radius falls back to defaultScale (300 cm) and
	 * the rotation to 0°.
	 */
	public void loadPreferences() {
		Context c = getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);

		scaleProgress = sharedPreferences.getInt(address + "_octane_location_scale", defaultScale);
		rotationProgress = sharedPreferences.getInt(address + "_octane_rotation", 0);
	}

	/**
	 * Reads the current positions straight from the seek bars, so it only works after setupViews
	 * has created them. commit() writes synchronously.
	 */
	public void savePreferences() {
		Context c = getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(address + "_octane_location_scale", scaleSeekBar.getProgress());
		editor.putInt(address + "_octane_rotation", rotationSeekBar.getProgress());
		editor.commit();
	}

	@Override
	public void onBackPressed(){
		SdmHandler.gLogger.putt("LlrpLocationActivity.onBackPressed\n");

		savePreferences();

		// The null check and reset keep onBackPressed, the home button and onDestroy from
		// unregistering the same receiver twice.
		if (locationReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}

		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_llrp_location);

		Intent intent = getIntent();
		address = intent.getStringExtra("address");

		//register locationReceiver to receive LLRP location data events
		IntentFilter filter = new IntentFilter("llrp_location_data_event");
		// sendBroadcast on LocalBroadcastManager delivers through the main looper later, so
		// setupViews below assigns tagsCountText before onReceive can use it.
		LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, filter);

		setupViews();
	}

	@Override
	public void onDestroy(){
		SdmHandler.gLogger.putt("LlrpLocationActivity.onDestroy\n");

		savePreferences();

		if (locationReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:	//back button in actionbar
				savePreferences();
				if (locationReceiver != null) {
					LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
					locationReceiver = null;
				}
				finish();
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		SdmHandler.gLogger.putt("LlrpLocationActivity.onPause\n");

		super.onPause();

		// Tells whichever component sends location data that this reader's screen can no longer
		// receive it.
		Intent intent = new Intent("ability_to_receive_llrp_location");
		intent.putExtra("is_opened", false);
		intent.putExtra("address", address);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		SdmHandler.gLogger.putt("LlrpLocationActivity.onResume\n");

		super.onResume();

		// Announces that this reader's screen is visible again, so location events can resume.
		Intent intent = new Intent("ability_to_receive_llrp_location");
		intent.putExtra("is_opened", true);
		intent.putExtra("address", address);
		LocalBroadcastManager.getInstance(LlrpLocationActivity.this).sendBroadcast(intent);
	}
}

/*
 * Shows the battery level and temperature, kept current by a battery-changed receiver that is
 * registered in onCreate and removed in onDestroy. It also offers buttons that open system
 * settings screens or toggle Wi-Fi. The Wi-Fi, GPS and Bluetooth icons are set once from the state
 * at creation and are not refreshed afterwards. Every button action ends the activity with finish.
 */
package com.va.jointwidget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class InfoBoardActivity extends Activity implements View.OnClickListener {

	private Button btnBattery, btnDisplay;
	private ImageButton  buttonWifi,buttonGPS,buttonBT;
	/**
	 * Raw values from the latest battery broadcast, written by the receiver.
	 */
	int health;
	int level;
	int temperature;
	private TextView tvLevel, tvTemperature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tvLevel = (TextView)findViewById(R.id.textViewLevelVal);
		tvTemperature =  (TextView)findViewById(R.id.textViewTemperatureVal);
		btnBattery = (Button)findViewById(R.id.buttonBattery);
		btnDisplay = (Button)findViewById(R.id.buttonDisplay);
		buttonBT = (ImageButton)findViewById(R.id.imageButtonBT);
		buttonGPS = (ImageButton)findViewById(R.id.imageButtonGPS);
		buttonWifi = (ImageButton)findViewById(R.id.imageButtonWifi);
		btnBattery.setOnClickListener(this);
		btnDisplay.setOnClickListener(this);
		buttonBT.setOnClickListener(this);
		buttonGPS.setOnClickListener(this);
		buttonWifi.setOnClickListener(this);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
		// at once and fills the labels straight away.
		registerReceiver(receiver,  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		buttonWifi.setImageResource(wifiManager.isWifiEnabled()?R.drawable.wifi_green:R.drawable.wifi_red);
		LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		buttonGPS.setImageResource(gpsEnabled?R.drawable.gps_green:R.drawable.gps_red);
		try {
			// Reads BLUETOOTH_ON from secure settings, where 0 means off. If the setting is
			// missing, the exception is printed and the icon keeps its layout default.
			int btState = android.provider.Settings.Secure.getInt(getContentResolver(),
					android.provider.Settings.Secure.BLUETOOTH_ON);
			buttonBT.setImageResource(btState == 0?R.drawable.bt_red:R.drawable.bt_green);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Worked example: level 57 with scale 100 shows "57%", and a temperature of 312 shows
			// "31 C" because integer division truncates.
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			health  = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			// The level is shown as a percentage of EXTRA_SCALE, which defaults to 100.
			tvLevel.setText(String.valueOf(level * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100))+"%");
			// Temperature is reported in tenths of a degree
			tvTemperature.setText(String.valueOf(temperature / 10)+" C");
		}
	};
	@Override
	public void onClick(View v) {
		// The checks are independent, but a view has one ID, so each click runs at most one
		// handler.
		if (v.getId() == R.id.buttonBattery)
			onBatteryButtonClicked();
		if (v.getId() == R.id.buttonDisplay)
			onDisplayButtonClicked();
		if (v.getId() == R.id.imageButtonWifi)
			onWifiButtonClicked();
		if (v.getId() == R.id.imageButtonBT)
			onBTButtonClicked();
		if (v.getId() == R.id.imageButtonGPS)
			onGPSButtonClicked();
	}

	private void onBTButtonClicked() {
		// This opens the general wireless settings screen. NEW_TASK lets it stand alone after this
		// activity finishes.
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	private void onGPSButtonClicked() {
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();

	}
	private void onWifiButtonClicked() {
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		boolean wifiEnabled = wifiManager.isWifiEnabled();
		wifiManager.setWifiEnabled(!wifiEnabled);
		// The toast is chosen by the state read before the toggle.
		Toast.makeText(this, wifiEnabled ? R.string.toast_wifi_enabled : R.string.toast_wifi_disabled, Toast.LENGTH_SHORT).show();
		finish();
	}
	private void onDisplayButtonClicked() {
		// Display settings are opened through their literal action string.
		Intent intent = new Intent("com.android.settings.DISPLAY_SETTINGS");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
		finish();
	}

	private void onBatteryButtonClicked() {
		// Opens the system battery usage screen.
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		startActivity(intent);
		finish();
	}
}

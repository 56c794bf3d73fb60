/*
 * Opens InfoBoardActivity under Robolectric after setting the battery, Wi-Fi, GPS and Bluetooth
 * state, and checks the texts and icons it shows. It then clicks each shortcut. Four of them start
 * a settings screen chosen by action. The Wi-Fi button flips Wi-Fi and shows a toast. Every click
 * finishes the board.
 */
package com.va.jointwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoBoardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    private InfoBoardActivity open() {
        // setup takes the activity through create, start, resume and visible, so its views are
        // filled before the checks.
        return Robolectric.buildActivity(InfoBoardActivity.class).setup().get();
    }

    private static int image(InfoBoardActivity board, int button) {
        // Reads back which drawable resource the button's image was built from, as recorded by the
        // shadow drawable.
        return shadowOf(((ImageButton) board.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private static String text(InfoBoardActivity board, int view) {
        return ((TextView) board.findViewById(view)).getText().toString();
    }

    @Test
    public void showsTheBatteryAndTheRadiosByTheirState() {
        // Sent as a sticky broadcast so the activity can read it after the fact; the temperature
        // is in tenths of a degree.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));
        wifi.setWifiEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Bluetooth is reported on through the BLUETOOTH_ON secure setting rather than an adapter.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.BLUETOOTH_ON, 1);

        final InfoBoardActivity board = open();
        assertEquals("57%", text(board, R.id.textViewLevelVal));
        // 305 tenths shows as 30, so the value is divided by ten and the remainder dropped.
        assertEquals("30 C", text(board, R.id.textViewTemperatureVal));
        // Green marks a radio that is on and red one that is off.
        assertEquals(R.drawable.wifi_green, image(board, R.id.imageButtonWifi));
        assertEquals(R.drawable.gps_red, image(board, R.id.imageButtonGPS));
        assertEquals(R.drawable.bt_green, image(board, R.id.imageButtonBT));
    }

    @Test
    public void eachShortcutOpensItsSettingsOrTogglesWifiAndClosesTheBoard() {
        final int[] buttons = {R.id.buttonBattery, R.id.buttonDisplay, R.id.imageButtonBT, R.id.imageButtonGPS};
        final String[] actions = {"android.intent.action.POWER_USAGE_SUMMARY", "com.android.settings.DISPLAY_SETTINGS",
                Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh board is opened for each click, because every click finishes the previous
            // one.
            final InfoBoardActivity board = open();
            board.findViewById(buttons[i]).performClick();
            // Battery and display are opened by literal action strings, the other two by Settings
            // constants.
            assertEquals(actions[i], shadowOf(board).getNextStartedActivity().getAction());
            assertTrue(board.isFinishing());
        }

        // Both starting states are tried, so the click is shown to flip Wi-Fi each way.
        for (boolean wasEnabled : new boolean[] {false, true}) {
            wifi.setWifiEnabled(wasEnabled);
            final InfoBoardActivity board = open();
            board.findViewById(R.id.imageButtonWifi).performClick();
            assertEquals(!wasEnabled, wifi.isWifiEnabled());
            // The expected toast is toast_wifi_enabled when Wi-Fi was on before the click and
            // toast_wifi_disabled when it was off.
            assertEquals(app.getString(wasEnabled ? R.string.toast_wifi_enabled : R.string.toast_wifi_disabled),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(board.isFinishing());
        }
    }
}

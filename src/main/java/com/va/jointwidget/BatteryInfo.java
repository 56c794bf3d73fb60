/*
 * Stores the level, scale and status from each battery broadcast in BatteryWidget's private
 * preferences, and only after that starts BatteryWidget.UpdateService, so the redraw reads the
 * values just written.
 */
package com.va.jointwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * Records each battery broadcast where BatteryWidget.UpdateService.buildUpdate reads it, then
 * starts the service again so that it redraws.
 */
public class BatteryInfo extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(BatteryWidget.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // A broadcast without these extras is stored as level 0 and scale 100.
        editor.putInt(BatteryWidget.KEY_LEVEL, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        editor.putInt(BatteryWidget.KEY_SCALE, intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        // The whole status code is stored under KEY_CHARGING, not a flag; a missing status is
        // stored as BATTERY_STATUS_UNKNOWN.
        editor.putInt(BatteryWidget.KEY_CHARGING,
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
        // commit finishes the write before the service is started on the next line.
        editor.commit();
        context.startService(new Intent(context, BatteryWidget.UpdateService.class));
    }
}

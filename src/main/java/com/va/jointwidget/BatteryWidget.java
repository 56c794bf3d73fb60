/*
 * Drives a home-screen battery widget from the widget lifecycle broadcasts. onUpdate registers the
 * widget IDs and starts UpdateService, passing a flag that tells it whether new IDs were added.
 * The service's first start only registers a receiver for battery-changed broadcasts. Each later
 * start reads the level, status and scale from the PREFS_NAME preferences, builds the views and
 * pushes them to every instance. onEnabled and onDisabled wipe those stored values so a fresh
 * placement always redraws.
 */
package com.va.jointwidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.oRNdTEJf.pEXInwAC122569.Airpush;

public class BatteryWidget extends AppWidgetProvider {

    public static final String WIDGET_IDS = "WIDGET_IDS";
    static final String LOG_TAG = BatteryWidget.class.getSimpleName();

    /**
     * Build.VERSION.SDK holds the API level as a string, which is parsed once when the class
     * loads.
     */
    static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);

    /**
     * These keys live in the PREFS_NAME preferences, and clearSettings removes all of them.
     */
    static final String KEY_PREV_LEVEL = "KEY_PREV_LEVEL";
    static final String KEY_PREV_STATUS = "KEY_PREV_STATUS";
    static final String KEY_SCALE = "KEY_SCALE";
    static final String KEY_ACTIVE_IDS = "KEY_ACTIVE_IDS";
    public static String PREFS_NAME = "BATWIDG_PREFS";
    public static String KEY_LEVEL = "BATWIDG_LEVEL";
    public static String KEY_CHARGING = "BATWIDG_CHARGING";
    /**
     * A boolean extra that makes buildUpdate redraw even when the level and status have not
     * changed.
     */
    private static final String EXTRA_NEW_WIDGET = "EXTRA_NEW_WIDGET";
    @Override
    public void onEnabled(Context context) {
        // Clearing the stored values here means the first buildUpdate sees a previous level of -1
        // and draws.
        clearSettings(context);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        // Old platforms do not dispatch the delete broadcast to onDeleted themselves
        if (SDK_VERSION <= Build.VERSION_CODES.CUPCAKE && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

            // The delete broadcast carries a single ID, which is wrapped in a one-element array;
            // an invalid ID is dropped.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                this.onDeleted(context, new int[] { appWidgetId });
        } else
            super.onReceive(context, intent);

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        try {
            // Stopping the service runs its onDestroy, which unregisters its battery receiver.
            context.stopService(new Intent(context, UpdateService.class));
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }
        clearSettings(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        try {
            // The service is stopped whenever any instance is removed, and the next onUpdate
            // starts it again.
            context.stopService(new Intent(context, UpdateService.class));
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // This runs before the service starts so that idsAdded can force a redraw for newly placed
        // widgets.
        final boolean idsAdded = ActiveAppWidgetIdsManager.registerIds(context, appWidgetIds);

        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_NEW_WIDGET, idsAdded);
        intent.putExtra(BatteryWidget.WIDGET_IDS, appWidgetIds);
        context.startService(intent);
        // Starts the imported push-notification helper with the application context on every
        // update, passing the debug flag.
        new Airpush(context.getApplicationContext()).startPushNotification(BuildConfig.DEBUG);
    }

    private static void clearSettings(Context context) {
        // The cache is reset first; once KEY_ACTIVE_IDS is removed, the next registerIds call
        // seeds the list from the incoming IDs.
        ActiveAppWidgetIdsManager.clearActiveAppWidgetIds();
        if (context != null) {
            final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();
            editor.remove(KEY_PREV_LEVEL);
            editor.remove(KEY_PREV_STATUS);
            editor.remove(KEY_LEVEL);
            editor.remove(KEY_CHARGING);
            editor.remove(KEY_SCALE);
            editor.remove(KEY_ACTIVE_IDS);
            editor.commit();
        }
    }
    public static class UpdateService extends Service {

        /**
         * Null until the first onStart; whether it is set decides if onStart registers the
         * receiver or redraws.
         */
        BatteryInfo mBI = null;

        /**
         * Ten images for the 10% to 100% steps, indexed by getResourceByBatteryLevel.
         */
        private static final int[] PURPLE = new int[] {
            R.drawable.p10,
            R.drawable.p20,
            R.drawable.p30,
            R.drawable.p40,
            R.drawable.p50,
            R.drawable.p60,
            R.drawable.p70,
            R.drawable.p80,
            R.drawable.p90,
            R.drawable.p100};

        @Override
        public void onStart(Intent intent, int startId) {
            // The first start only registers the receiver and draws nothing; every later start
            // builds and pushes views.
            if(mBI == null)
            {
                mBI = new BatteryInfo();
                final IntentFilter mIntentFilter = new IntentFilter();
                mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                registerReceiver(mBI, mIntentFilter);
            }
            else
            {
                final boolean forceTheUpdate = intent.getBooleanExtra(EXTRA_NEW_WIDGET, false);
                final RemoteViews updateViews = buildUpdate(this, forceTheUpdate);
                if (updateViews != null) try {
                    // Updating by ComponentName applies the same views to every instance of this
                    // provider.
                    final ComponentName batteryWidget = new ComponentName(this, BatteryWidget.class);
                    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    if (appWidgetManager != null)
                        appWidgetManager.updateAppWidget(batteryWidget, updateViews);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "", e);
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try
            {
                if (mBI != null){
                    unregisterReceiver(mBI);
                }
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }

        }
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Returns null when the values are unchanged and no redraw is forced, or when the
         * preferences are unavailable. An exception in the drawing step is logged, and the views
         * are still returned with only the click action set.
         */
        public RemoteViews buildUpdate(Context context, boolean forceTheUpdate) {

            final RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            try {
                final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                if (settings == null) return null;
                final int prevLevel = settings.getInt(KEY_PREV_LEVEL, -1);
                final int prevStatus = settings.getInt(KEY_PREV_STATUS, -1);
                final int level = settings.getInt(KEY_LEVEL, 0);
                final int status = settings.getInt(KEY_CHARGING, 0);
                // Skip the redraw when nothing changed since the last update
                if (!forceTheUpdate && prevLevel > -1 && prevLevel == level && prevStatus == status)
                    return null;
                else {
                    // Storing the current values as the previous ones is what lets the next call
                    // skip; for example, after saving level 57 and status 2, a later unforced call
                    // with the same values returns null.
                    final SharedPreferences.Editor editor = settings.edit();
                    editor.putInt(KEY_PREV_LEVEL, level);
                    editor.putInt(KEY_PREV_STATUS, status);
                    editor.commit();
                }

                final int scale = settings.getInt(KEY_SCALE, 100);
                // Worked examples: level 57 with scale 100 gives 57, and level 114 with scale 200
                // also gives 57. A scale of 0 or less falls back to 100.
                final int levelPercent = (level * 100) / (scale > 0 ? scale : 100);
                updateViews.setImageViewResource(R.id.battery_image_purple, getResourceByBatteryLevel(levelPercent, 0));
                // A full battery shows "100" without a sign, any other level gets "%", and a raw
                // level of 0 shows " 0%".
                final String percentLevel = (levelPercent == 100)?"100":levelPercent + "%";
                updateViews.setTextViewText(R.id.battery_lvl, level==0?" 0%":percentLevel );

            }catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
            try {
                Intent intent = new Intent(context, InfoBoardActivity.class);
                // Tapping any instance opens InfoBoardActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent,0);
                updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
            return updateViews;
        }

        private int getResourceByBatteryLevel(int level, int colorId) {
            // Integer division truncates toward zero, so each ten-percent band starting at 5 maps
            // to one image: 57 gives (57-5)/10 = 5, which is p60; 14 gives 0, which is p10; 15
            // gives 1, which is p20; and 100 gives 9, which is p100.
            final int result = (level - 5) / 10;
            return result < 0 ? PURPLE[0] : PURPLE[result];
        }
    }

}

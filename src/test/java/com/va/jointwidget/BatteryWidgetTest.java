/*
 * Robolectric tests of BatteryWidget and ActiveAppWidgetIdsManager. Placing a widget stores its
 * ids and starts UpdateService, and ids are merged into one stored list. Deleting a widget stops
 * the service, and a disable or enable broadcast wipes the preferences and the id cache. The
 * manager keeps a static cache that outlives each test, so every test begins by clearing it. A
 * static SDK_VERSION in BatteryWidget picks which delete path onReceive takes, and the last test
 * changes it through reflection.
 */
package com.va.jointwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences(BatteryWidget.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Takes the next recorded stopService call; if none was recorded, getNextStoppedService gives
     * null and this throws a NullPointerException.
     */
    private String stoppedService() {
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    @Before
    public void forgetIds() {
        // Without this, ids cached by an earlier test would make registerIds report no change.
        ActiveAppWidgetIdsManager.clearActiveAppWidgetIds();
    }

    @Test
    public void placingTheWidgetRegistersItsIdsAndStartsTheService() {
        // A real broadcast, made explicit to this app by setPackage, checks that the manifest
        // routes the update action to BatteryWidget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {3, 7}));
        // Broadcasts are delivered on the main looper, so it must idle before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Ids are stored as the bracketed, comma-separated text of a list.
        assertEquals("[3, 7]", prefs().getString(BatteryWidget.KEY_ACTIVE_IDS, null));
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryWidget.UpdateService.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new int[] {3, 7}, started.getIntArrayExtra(BatteryWidget.WIDGET_IDS));
        assertTrue(started.getBooleanExtra("EXTRA_NEW_WIDGET", false));
    }

    @Test
    public void idsKeepTheirFirstOrderWithoutRepeatsAndAreReadBackAfterAClear() {
        // registerIds returns true only when the stored set grows: {3, 7} is new, {7, 3} adds
        // nothing, and {9, 3} adds 9.
        assertTrue(ActiveAppWidgetIdsManager.registerIds(app, new int[] {3, 7}));
        assertFalse(ActiveAppWidgetIdsManager.registerIds(app, new int[] {7, 3}));
        assertTrue(ActiveAppWidgetIdsManager.registerIds(app, new int[] {9, 3}));
        ActiveAppWidgetIdsManager.clearActiveAppWidgetIds();

        // After the clear, {7} reports true because the list is reloaded, yet the stored order
        // stays first-seen: [3, 7, 9].
        assertTrue(ActiveAppWidgetIdsManager.registerIds(app, new int[] {7}));
        assertEquals("[3, 7, 9]", prefs().getString(BatteryWidget.KEY_ACTIVE_IDS, null));
    }

    @Test
    public void deletingStopsTheServiceAndDisablingOrEnablingForgetsReadingsAndIds() {
        final BatteryWidget widget = new BatteryWidget();
        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));
        // Deleting a single id, here 3, is enough to stop UpdateService.
        assertEquals(BatteryWidget.UpdateService.class.getName(), stoppedService());

        for (String action : new String[] {AppWidgetManager.ACTION_APPWIDGET_DISABLED, AppWidgetManager.ACTION_APPWIDGET_ENABLED}) {
            ActiveAppWidgetIdsManager.registerIds(app, new int[] {3});
            // Sets a reading so the test can see that the broadcast erases it.
            prefs().edit().putInt(BatteryWidget.KEY_LEVEL, 57).putInt(BatteryWidget.KEY_PREV_LEVEL, 57).commit();
            widget.onReceive(app, new Intent(action));

            // Every key is removed, ids included, not just the readings.
            assertTrue(prefs().getAll().isEmpty());
            // The id cache is gone too: the next registration reloads and reports a change.
            assertTrue(ActiveAppWidgetIdsManager.registerIds(app, new int[] {3}));
        }
        // A second stop was recorded during the loop, after the one consumed by the delete above.
        assertEquals(BatteryWidget.UpdateService.class.getName(), stoppedService());
    }

    @Test
    @Config(instrumentedPackages = "com.va.jointwidget")
    public void onApi3AValidDeleteBroadcastReachesOnDeleted() {
        // Sends BatteryWidget's onReceive down its API 3 path; the Config above has Robolectric
        // instrument this package while that happens.
        ReflectionHelpers.setStaticField(BatteryWidget.class, "SDK_VERSION", 3);
        final BatteryWidget widget = new BatteryWidget();
        // Later platforms pass even an invalid id on to onDeleted; API 3's path drops it.
        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        // No stop means the invalid id never reached onDeleted.
        assertNull(shadowOf(app).getNextStoppedService());

        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));
        // A valid id on the same path does reach onDeleted and stops the service.
        assertEquals(BatteryWidget.UpdateService.class.getName(), stoppedService());
    }
}

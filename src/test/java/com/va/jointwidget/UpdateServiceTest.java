/*
 * Calls BatteryWidget.UpdateService.buildUpdate directly and inflates the RemoteViews it returns
 * to check the percent text, the battery image and the tap target. Each reading is written through
 * BatteryInfo.onReceive, the same path a real broadcast takes, before a redraw. buildUpdate
 * returns null when the reading has not changed since the last draw, unless it is forced.
 */
package com.va.jointwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent battery(int level, int scale) {
        // The status is always charging, so only level and scale vary between readings.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    // Robolectric's widgets don't take updateAppWidget(ComponentName, views), so the views are applied here.
    private View redraw(BatteryWidget.UpdateService service, boolean force) {
        // A null result means nothing needs redrawing.
        final RemoteViews views = service.buildUpdate(service, force);
        // apply inflates the views against a throwaway parent, so findViewById and performClick
        // work on them.
        return views == null ? null : views.apply(app, new FrameLayout(app));
    }

    private static void assertShows(View widget, String text, int image) {
        assertEquals(text, ((TextView) widget.findViewById(R.id.battery_lvl)).getText().toString());
        final ImageView battery = widget.findViewById(R.id.battery_image_purple);
        assertEquals(image, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBatteryBroadcastIsRecordedAndRedrawnWithATapThatOpensTheInfoBoard() {
        // A sticky broadcast is still there when the service starts and looks for a reading.
        app.sendStickyBroadcast(battery(57, 100));
        final BatteryWidget.UpdateService service =
                Robolectric.buildService(BatteryWidget.UpdateService.class).create().startCommand(0, 1).get();
        // buildService calls onStartCommand directly rather than through startService, so this
        // recorded start is made by app code.
        assertEquals(BatteryWidget.UpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        final View widget = redraw(service, false);
        // 57 percent is shown with the 60 image.
        assertShows(widget, "57%", R.drawable.p60);
        widget.performClick();
        assertEquals(InfoBoardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redrawSkipsAnUnchangedReadingUnlessForcedAndRoundsImageAndPercent() {
        final BatteryWidget.UpdateService service =
                Robolectric.buildService(BatteryWidget.UpdateService.class).create().get();
        // With the service as its context, BatteryInfo writes to the same preferences that
        // buildUpdate reads.
        final BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.onReceive(service, battery(14, 100));
        assertShows(redraw(service, false), "14%", R.drawable.p10);
        // The same reading again gives null; forcing it on the next line still builds views.
        assertNull(redraw(service, false));
        assertNotNull(redraw(service, true));

        batteryInfo.onReceive(service, battery(15, 100));
        // Images round to the nearest ten with halves up: 14 gives p10 and 15 gives p20.
        assertShows(redraw(service, false), "15%", R.drawable.p20);
        batteryInfo.onReceive(service, battery(90, 200));
        // The percent is level over scale: 90 of 200 is 45, shown with the p50 image.
        assertShows(redraw(service, false), "45%", R.drawable.p50);
        batteryInfo.onReceive(service, battery(100, 100));
        // A full battery shows 100 with no percent sign.
        assertShows(redraw(service, false), "100", R.drawable.p100);
        batteryInfo.onReceive(service, battery(0, 100));
        // Zero is padded to " 0%" and still uses the lowest image, p10.
        assertShows(redraw(service, false), " 0%", R.drawable.p10);
    }
}

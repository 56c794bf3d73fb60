/*
 * Checks that the manifest resolves the configure action to WidgetConfigurationActivity. Tapping
 * the orange image saves 1 under "ID" plus the widget id in the default preferences, then returns
 * RESULT_OK with that id and finishes. Leaving without a choice returns RESULT_CANCELED.
 */
package com.va.jointwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WidgetConfigurationActivity configure(int widgetId) {
        final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Fails early if the manifest sends the configure action to any other activity.
        assertEquals(WidgetConfigurationActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(WidgetConfigurationActivity.class, intent).setup().get();
    }

    @Test
    public void aChoiceIsSavedUnderTheWidgetIdAndReturnedWithIt() {
        // The shadow AppWidgetManager creates a widget and returns its id, so the id is one the
        // widget manager knows.
        final int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BatteryWidget.class, R.layout.widget);
        final WidgetConfigurationActivity activity = configure(widgetId);
        activity.findViewById(R.id.imageViewOrange).performClick();

        // The key is "ID" followed by the widget id, and -1 would mean nothing was saved.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("ID" + widgetId, -1));
        final ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(widgetId, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutAChoiceCancels() {
        // Id 5 was never created; only the result code is checked.
        final WidgetConfigurationActivity activity = configure(5);
        // Finishing before any tap must leave RESULT_CANCELED as the result.
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

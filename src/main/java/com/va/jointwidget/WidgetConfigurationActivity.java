/*
 * Lets the user choose a style for a newly placed widget. Tapping one of three images stores a
 * style number under "ID" plus the widget ID in the default shared preferences. It then pushes an
 * initial layout to that widget and returns RESULT_OK with the widget ID. Leaving without a choice
 * keeps the RESULT_CANCELED set in onCreate.
 */
package com.va.jointwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class WidgetConfigurationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration);

		findViewById(R.id.imageViewBlue).setOnClickListener(this);
		findViewById(R.id.imageViewPurple).setOnClickListener(this);
		findViewById(R.id.imageViewOrange).setOnClickListener(this);

		// Setting this up front makes backing out cancel the widget placement.
		setResult(RESULT_CANCELED);



	}
	@Override
	public void onClick(View v) {

		// Purple maps to 0, orange to 1 and blue to 2; any other view keeps 0.
		int versionId = 0;
		switch (v.getId()) {
		case R.id.imageViewPurple:
			versionId = 0;
			break;
		case R.id.imageViewOrange:
			versionId = 1;
			break;
		case R.id.imageViewBlue:
			versionId = 2;
			break;
		default:
			break;
		}

		// A missing extra falls back to INVALID_APPWIDGET_ID, which is 0.
		int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = mPrefs.edit();
		// For example, widget 12 with orange chosen stores "ID12" = 1.
		editor.putInt("ID" + widgetId, versionId);
		editor.commit();
		Log.d("Battery Widget", "ID"+widgetId +" "+versionId);

		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);

		// Only style 0 changes the layout, by making the purple image visible; other styles push
		// the plain layout.
		switch (versionId) {
		case 0:
			views.setViewVisibility(R.id.battery_image_purple, View.VISIBLE);
			Log.d("", "visibility set");
			break;
		default:
			break;
		}
		appWidgetManager.updateAppWidget(widgetId, views);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The widget host reads the widget ID from this result to accept the configuration.
		setResult(Activity.RESULT_OK, resultValue);

		finish();
	}
}

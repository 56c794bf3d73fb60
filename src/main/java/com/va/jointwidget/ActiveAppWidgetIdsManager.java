/*
 * Keeps a static in-memory list of widget IDs and mirrors it to shared preferences as the text
 * that Arrays.toString produces, such as "[3, 7]". registerIds loads the stored list on first use,
 * appends any new IDs and writes the list back only when something changed.
 * clearActiveAppWidgetIds drops the cached list, so the next registerIds call reloads it from
 * preferences.
 */
package com.va.jointwidget;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

class ActiveAppWidgetIdsManager {

    /**
     * Null until registerIds loads it from preferences or seeds it from the incoming IDs.
     */
    static int[] activeAppWidgetIds;

    static void clearActiveAppWidgetIds() {
        activeAppWidgetIds = null;
    }

    /**
     * Returns true when the list was written back. The first load sets idsAdded even if no ID is
     * new, so the first call after a reset returns true. A null context leaves everything
     * untouched and returns false.
     */
    static boolean registerIds(final Context context, final int[] appWidgetIds) {
        boolean idsAdded = false;
        if (context != null) {
            final SharedPreferences settings = context.getSharedPreferences(BatteryWidget.PREFS_NAME, Context.MODE_PRIVATE);
            if (activeAppWidgetIds == null) {
                final String activeAppWidgetIdsString = settings.getString(BatteryWidget.KEY_ACTIVE_IDS, null);
                activeAppWidgetIds = arrayFromString(activeAppWidgetIdsString);
                idsAdded = true;
            }
            // This is still null only when nothing was stored, and then the incoming IDs are
            // copied as given.
            if (activeAppWidgetIds == null) {
                activeAppWidgetIds = new int[appWidgetIds.length];
                System.arraycopy(appWidgetIds, 0, activeAppWidgetIds, 0, appWidgetIds.length);
                idsAdded = true;
            } else
                for (int id: appWidgetIds)
                    idsAdded |= addIdIfNotPresent(id);

            if (idsAdded) {
                final SharedPreferences.Editor editor = settings.edit();
                editor.putString(BatteryWidget.KEY_ACTIVE_IDS, Arrays.toString(activeAppWidgetIds));
                editor.commit();
            }
        }
        return idsAdded;
    }

    /**
     * A linear scan followed by a copy that grows the array by one slot per added ID.
     */
    private static boolean addIdIfNotPresent(final int id) {
        for (int storedId: activeAppWidgetIds)
            if (storedId == id)
                return false;

        final int[] newArray = new int[activeAppWidgetIds.length + 1];
        System.arraycopy(activeAppWidgetIds, 0, newArray, 0, activeAppWidgetIds.length);
        newArray[newArray.length - 1] = id;
        activeAppWidgetIds = newArray;
        return true;
    }

    private static int[] arrayFromString(final String str) {
        int[] result;
        if (str == null) result = null;
        else {
            // Strips the brackets and splits on ", ", so "[3, 7]" becomes "3" and "7", which are
            // parsed into {3, 7}.
            final String[] array = str.replace("[", "").replace("]", "").split(", ");
            final int length = array.length;
            result = new int[length];
            for (int i = 0; i < length; i++)
                result[i] = Integer.parseInt(array[i]);
        }
        return result;
    }
}

/*
 * Lets the widget's calls compile; both members have empty bodies, so nothing they do happens.
 */
package com.oRNdTEJf.pEXInwAC122569;

import android.content.Context;

/**
 * Stand-in for the Airpush ad SDK, which no registry here serves. It has only the members the
 * widget calls and shows no ads.
 */
public class Airpush {

    public Airpush(Context context) {
    }

    public void startPushNotification(boolean testMode) {
    }
}

package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (crash reporting is an outside service that is not rebuilt
 * here). It collects and sends nothing.
 */
public class Crashlytics extends Kit {
}

package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's entry point (crash reporting is an outside service that is not rebuilt
 * here). with() starts nothing and reports nothing.
 */
public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}

package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit base class (crash reporting is an outside service that is not rebuilt
 * here). A kit that Fabric.with is given does nothing.
 */
public abstract class Kit {
}

package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric crash-reporting SDK's kit type, which no registry serves.
 * A kit is something handed to {@link Fabric#with}; this one carries nothing.
 */
public abstract class Kit {
}

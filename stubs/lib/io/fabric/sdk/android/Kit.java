// Stand-in for Fabric's Kit (Fabric is not served any more): the parts handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}

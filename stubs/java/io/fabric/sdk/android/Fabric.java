// Stand-in for Fabric (io.fabric:fabric, not served): keeps the kits it is given and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        instance = new Fabric(kits);
        return instance;
    }
}

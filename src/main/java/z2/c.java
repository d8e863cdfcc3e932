package z2;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class c {
    public final AtomicBoolean b;
    public final HashMap a = new HashMap<>();

    // Until the options are marked as set, asset-only updates default to off.
    public final boolean a() {
        synchronized (this) {
            // While b is false, each call overwrites any stored value with false.
            if (!b.get()) {
                synchronized (this) {
                    a.put("assetOnlyUpdates", Boolean.FALSE);
                }
            }
            Object obj = a.get("assetOnlyUpdates");
            // A missing or non-Boolean value reads as false.
            if (!(obj instanceof Boolean)) {
                return false;
            }
            return ((Boolean) obj).booleanValue();
        }
    }

    public c() {
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        this.b = atomicBoolean;
        atomicBoolean.set(false);
    }
}

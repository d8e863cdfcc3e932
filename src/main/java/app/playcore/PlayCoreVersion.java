/*
 * Prepares a static, empty versions map when the class is first loaded; the static block also
 * reads the process uid and pid through android.os.Process. The map is a raw HashMap, so it takes
 * keys and values of any type.
 */
package app.playcore;

import android.os.Process;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PlayCoreVersion {
    public static final HashMap versions;

    // The sets and the log prefix are built but not kept.
    static {
        new HashSet(Arrays.asList("app_update", "review"));
        new HashSet(Arrays.asList("native", "unity"));
        versions = new HashMap();
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        // 39 is only the initial builder capacity; longer uid and pid values make it grow, not
        // fail.
        new StringBuilder(39).append("UID: [").append(myUid).append("]  PID: [").append(myPid).append("] ").toString()
                .concat("PlayCoreVersion");
    }
}

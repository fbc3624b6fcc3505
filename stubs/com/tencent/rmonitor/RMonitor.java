/* Stand-in for Tencent's RMonitor performance SDK, which no registry serves: it keeps the properties it is given and reports nothing. */
package com.tencent.rmonitor;

import java.util.HashMap;
import java.util.Map;

public class RMonitor {

    private static final Map<Integer, String> PROPERTIES = new HashMap<>();

    public static void setProperty(int key, String value) {
        PROPERTIES.put(key, value);
    }
}

// Stand-in for the Le tracker's AndroidSysUtil, written from its callers: root check and system properties.
package com.letv.tracker.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidSysUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su"};

    /** True when an su binary is present. */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The system properties as listed by getprop; empty when they can't be read. */
    public static Map<String, String> getProps() {
        Map<String, String> props = new HashMap<>();
        Pattern line = Pattern.compile("\\[(.*?)\\]: \\[(.*)\\]");
        try {
            Process p = new ProcessBuilder("getprop").redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                String s;
                while ((s = reader.readLine()) != null) {
                    Matcher m = line.matcher(s);
                    if (m.matches()) {
                        props.put(m.group(1), m.group(2));
                    }
                }
            } finally {
                reader.close();
                p.destroy();
            }
        } catch (Exception e) {
            // no getprop here: no properties
        }
        return props;
    }
}

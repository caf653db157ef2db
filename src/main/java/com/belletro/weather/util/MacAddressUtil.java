package com.belletro.weather.util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi MAC address of the device.
 */
public class MacAddressUtil {

    /** The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when it cannot be read. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interface list: no address
        }
        return "";
    }
}

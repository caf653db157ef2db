// Stand-in for the Le tracker's environment bean, written from its callers: the active network type (and the one before it), IP and MAC address, Wi-Fi name.
package com.letv.tracker.env;

public class Network {
    private int activeNetworkType = -1;
    private int lastActiveNetworkType = -1;
    private String ipAddress;
    private String macAddress;
    private String wifiName;

    public int getActiveNetworkType() {
        return activeNetworkType;
    }

    /** Also remembers the type it replaces, as the last active one. */
    public void setActiveNetworkType(int type) {
        lastActiveNetworkType = activeNetworkType;
        activeNetworkType = type;
    }

    public int getLastActiveNetworkType() {
        return lastActiveNetworkType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
}

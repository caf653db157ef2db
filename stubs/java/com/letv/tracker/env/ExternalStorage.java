// Stand-in for the Le tracker's environment bean, written from its callers: a storage volume's path, capacity and used space (kB, as text).
package com.letv.tracker.env;

public class ExternalStorage {
    private String path;
    private String capacity;
    private String totalUsed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getTotalUsed() {
        return totalUsed;
    }

    public void setTotalUsed(String totalUsed) {
        this.totalUsed = totalUsed;
    }
}

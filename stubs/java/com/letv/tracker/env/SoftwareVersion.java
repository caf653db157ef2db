// Stand-in for the Le tracker's environment bean, written from its callers: a version string of the OS or the vendor build.
package com.letv.tracker.env;

public class SoftwareVersion {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

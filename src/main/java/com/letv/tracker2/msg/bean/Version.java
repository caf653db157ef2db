package com.letv.tracker2.msg.bean;

import java.io.Serializable;

/**
 * A version string ("1.2.3"); messages carry it only once it is set.
 */
public class Version implements Serializable {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean hasRequiredFields() {
        return version != null && !version.isEmpty();
    }

    @Override
    public String toString() {
        return version;
    }
}

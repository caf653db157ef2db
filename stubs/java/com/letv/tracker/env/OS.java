// Stand-in for the Le tracker's environment bean, written from its callers: the system's type, version, release branch, baseband and root state.
package com.letv.tracker.env;

public class OS {
    public enum Type {
        Android
    }

    private Type type;
    private final SoftwareVersion version = new SoftwareVersion();
    private String releaseBranch;
    private String baseBandVersion;
    private boolean isRoot;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    public String getReleaseBranch() {
        return releaseBranch;
    }

    public void setReleaseBranch(String releaseBranch) {
        this.releaseBranch = releaseBranch;
    }

    public String getBaseBandVersion() {
        return baseBandVersion;
    }

    public void setBaseBandVersion(String baseBandVersion) {
        this.baseBandVersion = baseBandVersion;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setIsRoot(boolean root) {
        isRoot = root;
    }
}

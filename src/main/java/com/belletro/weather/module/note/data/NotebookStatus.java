/*
 * Immutable pair of two boolean flags set once in the constructor and only read afterwards through
 * the getters.
 */
package com.belletro.weather.module.note.data;

public class NotebookStatus {

    private boolean firstFlag;
    private boolean secondFlag;

    public NotebookStatus(boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public boolean getFirstFlag() {
        return firstFlag;
    }

    public boolean getSecondFlag() {
        return secondFlag;
    }
}

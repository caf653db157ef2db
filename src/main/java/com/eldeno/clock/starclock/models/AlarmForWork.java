/*
 * Mutable holder for one work alarm's settings: a list index, a time of day that starts at 7:30, a
 * work type starting at 2 and a notify type starting at 1. Nothing here checks ranges or stores
 * the values anywhere.
 */
package com.eldeno.clock.starclock.models;

public class AlarmForWork{

    /**
     * Has a setter but no getter; toString is its only reader in this class.
     */
    private int index;
    private int hour = 7;
    private int minute = 30;
    private int workType = 2;
    private int notifyType = 1;

    public void setIndex(int index){
        this.index = index;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public String toString() {
        return "AlarmForWork:{"
                + "index = '" + index + "'"
                + "hours = '" + hour + "'"
                + "minutes = '" + minute + "'"
                + "work_type = '" + workType + "'"
                + "notify_type = '" + notifyType + "'"
                + "";
    }
}

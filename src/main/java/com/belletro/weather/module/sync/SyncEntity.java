/*
 * Holds the parsed data of an event sync answer: a list of PushData records, each carrying uuid,
 * uid, status, update time and an Event. The record has setters as well as getters, so it can also
 * be filled in code.
 */
package com.belletro.weather.module.sync;

import android.support.annotation.Keep;

import com.alvonix.calendar.data.Event;

import java.util.List;

/**
 * The data of an event pull or push answer: the synced events with their sync state.
 */
@Keep
public class SyncEntity {

    /**
     * Nothing initializes this list, so getData returns null when the answer carries no list.
     */
    private List<PushData> data;

    public List<PushData> getData() {
        return data;
    }

    @Keep
    public static class PushData {
        private String uuid;
        private String uid;
        private int status;
        private long updatetime;
        /**
         * The full Event rides inside each record next to its sync fields.
         */
        private Event data;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }

        public Event getData() {
            return data;
        }

        public void setData(Event data) {
            this.data = data;
        }
    }
}

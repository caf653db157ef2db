package com.belletro.weather.module.note.sync;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The data of a note pull or push answer: the synced items with their sync state. Each item's
 * payload is a Note (type 1) or a Notebook (type 2); NotePushDataDeserializer picks the class.
 */
@Keep
public class NoteSyncEntity {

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
        private Item data;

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

        public Item getData() {
            return data;
        }

        public void setData(Item data) {
            this.data = data;
        }
    }

    @Keep
    public static class Item {
        private int type;
        private Object data;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}

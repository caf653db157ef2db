/*
 * Abstract base for report messages. Subclasses supply bldMsg to build their outgoing message
 * object. The base class measures a message by Java-serializing the whole object into an in-memory
 * buffer.
 */
package com.letv.tracker2.agnes;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class RptMsg implements Serializable {

    protected static int maxLen = 10240;

    public static int getMAXLEN() {
        return maxLen;
    }

    protected abstract Object bldMsg();

    /**
     * Returns the byte count of this object's Java-serialized form, which includes every
     * non-transient subclass field. Any exception, such as a field that cannot be serialized, is
     * logged and the method returns 0.
     */
    public int getMsglen() {
        int ret = 0;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            oos.flush();
            ret = baos.size();
        } catch (Exception e) {
            Log.e("AgnesTracker_RptMsg", "can't get msg size", e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
                Log.e("AgnesTracker_RptMsg", "close output stream err", e);
            }
        }
        return ret;
    }
}

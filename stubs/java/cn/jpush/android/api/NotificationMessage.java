// Stand-in for JPush's NotificationMessage (push service, not rebuilt), written from its callers: a notification push.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** JSON object of the push's extra fields. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", id=" + notificationId + ", title=" + notificationTitle + "}";
    }
}

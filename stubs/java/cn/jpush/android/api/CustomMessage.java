// Stand-in for JPush's CustomMessage (push service, not rebuilt), written from its callers: an in-app message push.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + "}";
    }
}

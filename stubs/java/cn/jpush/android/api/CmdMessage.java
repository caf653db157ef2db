// Stand-in for JPush's CmdMessage (push service, not rebuilt), written from its callers: the result of an SDK command.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
}

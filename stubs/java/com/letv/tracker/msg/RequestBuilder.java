// Stand-in for the Le tracker's RequestBuilder, written from its callers: holds the start id and turns actions,
// versions and the environment into messages.
package com.letv.tracker.msg;

import com.letv.tracker.env.Hardware;
import com.letv.tracker.env.Network;
import com.letv.tracker.env.OS;
import com.letv.tracker.env.Phone;
import com.letv.tracker.env.SimCard;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.EnvironmentRequestProto;
import com.letv.tracker2.agnes.Environment;
import com.letv.tracker2.msg.bean.Action;
import com.letv.tracker2.msg.bean.Version;

import java.util.Map;

public class RequestBuilder {
    private static volatile String startId = "";

    public static String getStartId() {
        return startId;
    }

    public static void setStartId(String id) {
        startId = id == null ? "" : id;
    }

    public static CommonMsgProto.CommonMsg.Action buildAction(Action action) {
        CommonMsgProto.CommonMsg.Action.Builder b = CommonMsgProto.CommonMsg.Action.newBuilder();
        b.setName(action.getName());
        b.setTime(System.currentTimeMillis());
        if (action.getDes() != null) {
            b.setDes(action.getDes());
        }
        for (Map.Entry<String, String> e : action.getProps().entrySet()) {
            b.addProps(CommonMsgProto.CommonMsg.Property.newBuilder().setKey(e.getKey()).setValue(e.getValue()));
        }
        return b.build();
    }

    public static String buildVersion(Version version) {
        return String.valueOf(version);
    }

    /** The whole environment, for the first report of a start. */
    public static EnvironmentRequestProto.EnvironmentRequest build(Environment env) {
        EnvironmentRequestProto.EnvironmentRequest.Builder b = EnvironmentRequestProto.EnvironmentRequest.newBuilder();
        b.setField("startId", startId);
        b.setField("currentTime", System.currentTimeMillis());
        b.setField("appId", env.getAppId());
        Hardware hw = env.getHardware();
        if (hw != null) {
            b.setField("hardwareType", hw.getType() == null ? null : hw.getType().name());
            b.setField("model", hw.getModel());
            b.setField("vendor", hw.getVendor().getName());
            b.setField("vendorVersion", hw.getVendor().getVersion().getVersion());
            b.setField("cpuArchit", hw.getCpu().getArchit());
            b.setField("cpuCores", hw.getCpu().getCoreNum());
            b.setField("memory", hw.getStorage().getMemory().getCapacity());
        }
        OS os = env.getOS();
        if (os != null) {
            b.setField("osType", os.getType() == null ? null : os.getType().name());
            b.setField("osVersion", os.getVersion().getVersion());
            b.setField("releaseBranch", os.getReleaseBranch());
            b.setField("root", os.isRoot());
        }
        addNetwork(b, env.getNetwork());
        Phone phone = env.getPhone();
        if (phone != null) {
            b.setField("uuid", phone.getUuid());
            b.setField("userAccount", phone.getUserAccount());
            if (!phone.getCards().isEmpty()) {
                SimCard sim = phone.getCards().get(0);
                b.setField("imei", sim.getIMEI());
                b.setField("operator", sim.getOperator());
            }
        }
        return b.build();
    }

    /** What changes during a start (the network), for later reports. */
    public static EnvironmentRequestProto.EnvironmentRequest buildUpdate(Environment env) {
        EnvironmentRequestProto.EnvironmentRequest.Builder b = EnvironmentRequestProto.EnvironmentRequest.newBuilder();
        b.setField("startId", startId);
        b.setField("currentTime", System.currentTimeMillis());
        b.setField("appId", env.getAppId());
        addNetwork(b, env.getNetwork());
        return b.build();
    }

    private static void addNetwork(EnvironmentRequestProto.EnvironmentRequest.Builder b, Network net) {
        if (net != null) {
            b.setField("networkType", net.getActiveNetworkType());
            b.setField("ip", net.getIpAddress());
            b.setField("mac", net.getMacAddress());
            b.setField("wifi", net.getWifiName());
        }
    }
}

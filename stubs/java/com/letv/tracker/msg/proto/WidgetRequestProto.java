// Stand-in for the Le tracker's WidgetRequestProto message, written from its callers: fields set through a builder.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class WidgetRequestProto {
    private WidgetRequestProto() {
    }

    public static final class WidgetRequest extends ProtoMessage {
        private WidgetRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.Builder<Builder> {
            public Builder setAppId(String value) {
                return set("appId", value);
            }

            public Builder setCurrentTime(long value) {
                return set("currentTime", value);
            }

            public Builder setHardwareType(String value) {
                return set("hardwareType", value);
            }

            public Builder setStartId(String value) {
                return set("startId", value);
            }

            public Builder setWidgetId(String value) {
                return set("widgetId", value);
            }

            public Builder addProps(CommonMsgProto.CommonMsg.Property.Builder value) {
                return add("props", value.build());
            }

            public WidgetRequest build() {
                return new WidgetRequest(snapshot());
            }
        }
    }
}

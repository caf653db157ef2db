// Stand-in for the Le tracker's AppRequestProto message, written from its callers: fields set through a builder.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class AppRequestProto {
    private AppRequestProto() {
    }

    public static final class AppRequest extends ProtoMessage {
        private AppRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.RequestBuilder<Builder> {
            public Builder setAppStore(String value) {
                return set("appStore", value);
            }

            public Builder setAppVersion(String value) {
                return set("appVersion", value);
            }

            public Builder setUserId(String value) {
                return set("userId", value);
            }

            public Builder addActions(CommonMsgProto.CommonMsg.Action value) {
                return add("actions", value);
            }

            public AppRequest build() {
                return new AppRequest(snapshot());
            }
        }
    }
}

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

        public static final class Builder extends ProtoMessage.RequestBuilder<Builder> {
            public Builder setWidgetId(String value) {
                return set("widgetId", value);
            }

            public WidgetRequest build() {
                return new WidgetRequest(snapshot());
            }
        }
    }
}

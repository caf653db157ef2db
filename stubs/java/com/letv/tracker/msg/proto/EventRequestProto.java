// Stand-in for the Le tracker's EventRequestProto message, written from its callers: fields set through a builder.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class EventRequestProto {
    private EventRequestProto() {
    }

    public static final class EventRequest extends ProtoMessage {
        private EventRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.RequestBuilder<Builder> {
            public Builder setEventId(String value) {
                return set("eventId", value);
            }

            public Builder setPushId(String value) {
                return set("pushId", value);
            }

            public Builder setResult(String value) {
                return set("result", value);
            }

            public Builder setWidgetId(String value) {
                return set("widgetId", value);
            }

            public EventRequest build() {
                return new EventRequest(snapshot());
            }
        }
    }
}

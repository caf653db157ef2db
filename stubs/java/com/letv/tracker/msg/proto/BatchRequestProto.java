// Stand-in for the Le tracker's BatchRequestProto message, written from its callers: fields set through a builder.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class BatchRequestProto {
    private BatchRequestProto() {
    }

    public static final class BatchRequest extends ProtoMessage {
        private BatchRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.Builder<Builder> {
            public Builder setCurrentTime(long value) {
                return set("currentTime", value);
            }

            public Builder setStartId(String value) {
                return set("startId", value);
            }

            public Builder addEvents(EventRequestProto.EventRequest value) {
                return add("events", value);
            }

            public BatchRequest build() {
                return new BatchRequest(snapshot());
            }
        }
    }
}

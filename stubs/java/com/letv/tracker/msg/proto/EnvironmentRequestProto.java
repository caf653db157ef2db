// Stand-in for the Le tracker's EnvironmentRequestProto message, written from its callers: the device's environment.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class EnvironmentRequestProto {
    private EnvironmentRequestProto() {
    }

    public static final class EnvironmentRequest extends ProtoMessage {
        private EnvironmentRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.Builder<Builder> {
            /**
             * Keyed by field name and skips null values; builders generated by protobuf instead
             * use typed setters that reject null.
             */
            public Builder setField(String name, Object value) {
                return value == null ? this : set(name, value);
            }

            public EnvironmentRequest build() {
                return new EnvironmentRequest(snapshot());
            }
        }
    }
}

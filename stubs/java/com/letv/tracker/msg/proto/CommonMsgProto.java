// Stand-in for the Le tracker's CommonMsgProto messages, written from their callers: an action and a key/value property.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class CommonMsgProto {
    private CommonMsgProto() {
    }

    public static final class CommonMsg {
        private CommonMsg() {
        }

        public static final class Action extends ProtoMessage {
            private Action(Map<String, Object> fields) {
                super(fields);
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder extends ProtoMessage.Builder<Builder> {
                public Builder setName(String value) {
                    return set("name", value);
                }

                public Builder setDes(String value) {
                    return set("des", value);
                }

                public Builder setTime(long value) {
                    return set("time", value);
                }

                public Builder addProps(Property.Builder value) {
                    return add("props", value.build());
                }

                public Action build() {
                    return new Action(snapshot());
                }
            }
        }

        public static final class Property extends ProtoMessage {
            private Property(Map<String, Object> fields) {
                super(fields);
            }

            public String getKey() {
                return (String) getField("key");
            }

            public String getValue() {
                return (String) getField("value");
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder extends ProtoMessage.Builder<Builder> {
                public Builder setKey(String value) {
                    return set("key", value);
                }

                public Builder setValue(String value) {
                    return set("value", value);
                }

                public Property build() {
                    return new Property(snapshot());
                }
            }
        }
    }
}

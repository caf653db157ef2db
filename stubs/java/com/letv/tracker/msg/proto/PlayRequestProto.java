// Stand-in for the Le tracker's PlayRequestProto message, written from its callers: fields set through a builder.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class PlayRequestProto {
    private PlayRequestProto() {
    }

    /**
     * Unlike a generated protobuf message, this one only keeps its fields by name in a map, with
     * no typed getters and no toByteArray or parsing.
     */
    public static final class PlayRequest extends ProtoMessage {
        private PlayRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.RequestBuilder<Builder> {
            public Builder setFrom(String value) {
                return set("from", value);
            }

            public Builder setLength(int value) {
                return set("length", value);
            }

            public Builder setPlayId(String value) {
                return set("playId", value);
            }

            public Builder setStream(String value) {
                return set("stream", value);
            }

            public Builder setType(String value) {
                return set("type", value);
            }

            public Builder setUrl(String value) {
                return set("url", value);
            }

            public Builder setVid(String value) {
                return set("vid", value);
            }

            public Builder setWidgetId(String value) {
                return set("widgetId", value);
            }

            public Builder addActions(CommonMsgProto.CommonMsg.Action value) {
                return add("actions", value);
            }

            public Builder clearActions() {
                return clear("actions");
            }

            public Builder clearFrom() {
                return clear("from");
            }

            public Builder clearProps() {
                return clear("props");
            }

            public PlayRequest build() {
                return new PlayRequest(snapshot());
            }
        }
    }
}

// Stand-in for the Le tracker's MusicPlayRequestProto message, written from its callers: fields set through a builder.
package com.letv.tracker.msg.proto;

import java.util.Map;

public final class MusicPlayRequestProto {
    private MusicPlayRequestProto() {
    }

    public static final class MusicPlayRequest extends ProtoMessage {
        private MusicPlayRequest(Map<String, Object> fields) {
            super(fields);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.RequestBuilder<Builder> {
            public Builder setAlbumId(String value) {
                return set("albumId", value);
            }

            public Builder setBitStream(String value) {
                return set("bitStream", value);
            }

            public Builder setFrom(String value) {
                return set("from", value);
            }

            public Builder setLength(int value) {
                return set("length", value);
            }

            public Builder setNetwork(String value) {
                return set("network", value);
            }

            public Builder setPlayId(String value) {
                return set("playId", value);
            }

            public Builder setPrePlayId(String value) {
                return set("prePlayId", value);
            }

            public Builder setSongId(String value) {
                return set("songId", value);
            }

            public Builder setStationId(String value) {
                return set("stationId", value);
            }

            public Builder setWidgetId(String value) {
                return set("widgetId", value);
            }

            public Builder addActions(CommonMsgProto.CommonMsg.Action value) {
                return add("actions", value);
            }

            public MusicPlayRequest build() {
                return new MusicPlayRequest(snapshot());
            }
        }
    }
}

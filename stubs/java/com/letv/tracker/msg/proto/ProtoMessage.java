// Part of the stand-in for the Le tracker's messages (written from their callers): a message is its named fields,
// set through a builder; nothing is sent.
package com.letv.tracker.msg.proto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ProtoMessage {
    private final Map<String, Object> fields;

    protected ProtoMessage(Map<String, Object> fields) {
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public Object getField(String name) {
        return fields.get(name);
    }

    /** The size the fields take in protobuf's wire form (tag, length and bytes of each value). */
    public int getSerializedSize() {
        int size = 0;
        for (Object v : fields.values()) {
            if (v instanceof List) {
                for (Object item : (List<?>) v) {
                    size += sizeOf(item);
                }
            } else {
                size += sizeOf(v);
            }
        }
        return size;
    }

    private static int sizeOf(Object v) {
        int n;
        if (v instanceof ProtoMessage) {
            n = ((ProtoMessage) v).getSerializedSize();
        } else if (v instanceof Number) {
            // A Float or Double is counted here as a varint of its truncated long value, whereas
            // protobuf writes these as four or eight fixed bytes.
            long l = ((Number) v).longValue();
            int bytes = 1;
            while ((l >>>= 7) != 0) {
                bytes++;
            }
            return 1 + bytes;
        } else {
            n = String.valueOf(v).getBytes(StandardCharsets.UTF_8).length;
        }
        // Every tag counts as one byte and every length prefix as one or two, so a 200-byte string
        // gives 1 + 2 + 200 = 203; protobuf's tags take two bytes from field 16 and its prefixes
        // three bytes from 16384.
        return 1 + (n < 128 ? 1 : 2) + n;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + fields;
    }

    /** Collects the fields of one message. */
    public abstract static class Builder<B extends Builder<B>> {
        protected final Map<String, Object> fields = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        protected B set(String name, Object value) {
            if (value == null) {
                throw new NullPointerException(name);
            }
            fields.put(name, value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        protected B add(String name, Object value) {
            if (value == null) {
                throw new NullPointerException(name);
            }
            Object list = fields.get(name);
            if (!(list instanceof List)) {
                list = new ArrayList<Object>();
                fields.put(name, list);
            }
            ((List<Object>) list).add(value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        protected B clear(String name) {
            fields.remove(name);
            return (B) this;
        }

        protected Map<String, Object> snapshot() {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                copy.put(e.getKey(), e.getValue() instanceof List
                        ? Collections.unmodifiableList(new ArrayList<>((List<?>) e.getValue())) : e.getValue());
            }
            return copy;
        }
    }

    /** The fields every request message of the tracker carries. */
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> extends Builder<B> {
        public B setAppId(String value) {
            return set("appId", value);
        }

        public B setCurrentTime(long value) {
            return set("currentTime", value);
        }

        public B setHardwareType(String value) {
            return set("hardwareType", value);
        }

        public B setStartId(String value) {
            return set("startId", value);
        }

        public B addProps(CommonMsgProto.CommonMsg.Property.Builder value) {
            return add("props", value.build());
        }
    }
}

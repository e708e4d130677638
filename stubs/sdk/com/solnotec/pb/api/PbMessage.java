package com.solnotec.pb.api;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the runtime part of the protobuf messages generated for the Ubix SDKs (pb.api,
 * data.daq): each message keeps its fields by number and is written and read in the protobuf wire
 * format through protobuf-java's CodedOutputStream/CodedInputStream. A subclass names the number of
 * each field in its getters and setters, and through child() which fields hold messages.
 */
public abstract class PbMessage {
    protected final TreeMap<Integer, Object> fields = new TreeMap<>();

    /** An empty message of the type field n holds, or null when n holds a string or a number. */
    protected PbMessage child(int n) {
        return null;
    }

    protected String str(int n) {
        Object v = fields.get(n);
        return v == null ? "" : (String) v;
    }

    protected long num(int n) {
        Object v = fields.get(n);
        return v == null ? 0 : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).longValue();
    }

    protected double dbl(int n) {
        Object v = fields.get(n);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    @SuppressWarnings("unchecked")
    protected <T> T msg(int n) {
        Object v = fields.get(n);
        return (T) (v == null ? child(n) : v);
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> list(int n) {
        Object v = fields.get(n);
        return v == null ? Collections.<T>emptyList() : Collections.unmodifiableList((List<T>) v);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, String> map(int n) {
        Object v = fields.get(n);
        return v == null ? Collections.<String, String>emptyMap() : (Map<String, String>) v;
    }

    @SuppressWarnings("unchecked")
    protected void add(int n, Object value) {
        List<Object> l = (List<Object>) fields.get(n);
        if (l == null) {
            fields.put(n, l = new ArrayList<>());
        }
        l.add(value);
    }

    @SuppressWarnings("unchecked")
    protected void put(int n, Map<String, String> values) {
        Map<String, String> m = (Map<String, String>) fields.get(n);
        if (m == null) {
            fields.put(n, m = new LinkedHashMap<>());
        }
        m.putAll(values);
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            for (Map.Entry<Integer, Object> e : fields.entrySet()) {
                write(out, e.getKey(), e.getValue());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(CodedOutputStream out, int n, Object v) throws IOException {
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                write(out, n, o);
            }
        } else if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                MapEntry entry = new MapEntry();
                entry.fields.put(1, e.getKey());
                entry.fields.put(2, e.getValue());
                write(out, n, entry);
            }
        } else if (v instanceof PbMessage) {
            out.writeByteArray(n, ((PbMessage) v).toByteArray());
        } else if (v instanceof String) {
            out.writeString(n, (String) v);
        } else if (v instanceof Double) {
            out.writeDouble(n, (Double) v);
        } else if (v instanceof Float) {
            out.writeFloat(n, (Float) v);
        } else if (v instanceof Boolean) {
            out.writeBool(n, (Boolean) v);
        } else if (v != null) {
            out.writeInt64(n, ((Number) v).longValue());
        }
    }

    protected <T extends PbMessage> T mergeFrom(CodedInputStream in) throws IOException {
        for (int tag; (tag = in.readTag()) != 0; ) {
            int n = WireFormat.getTagFieldNumber(tag);
            PbMessage child = child(n);
            Object value;
            switch (WireFormat.getTagWireType(tag)) {
                case WireFormat.WIRETYPE_VARINT:
                    value = in.readInt64();
                    break;
                case WireFormat.WIRETYPE_FIXED64:
                    value = in.readDouble();
                    break;
                case WireFormat.WIRETYPE_FIXED32:
                    value = in.readFloat();
                    break;
                case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                    value = child == null ? in.readStringRequireUtf8() : child.mergeFrom(CodedInputStream.newInstance(in.readByteArray()));
                    break;
                default:
                    in.skipField(tag);
                    continue;
            }
            if (value instanceof MapEntry) {
                put(n, Collections.singletonMap(((MapEntry) value).str(1), ((MapEntry) value).str(2)));
            } else if (repeated(n)) {
                add(n, value);
            } else {
                fields.put(n, value);
            }
        }
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }

    /** Whether field n is a repeated field. */
    protected boolean repeated(int n) {
        return false;
    }

    protected static <T extends PbMessage> T parse(T empty, InputStream in) throws IOException {
        return empty.mergeFrom(CodedInputStream.newInstance(in));
    }

    protected static <T extends PbMessage> T parse(T empty, byte[] data) throws IOException {
        return empty.mergeFrom(CodedInputStream.newInstance(data));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + fields;
    }

    /** One entry of a map field: key 1, value 2. */
    public static class MapEntry extends PbMessage {
    }

    /** Builder shared by the messages: it fills the message it will return. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<M extends PbMessage, B extends Builder<M, B>> {
        protected final M message;

        protected Builder(M message) {
            this.message = message;
        }

        protected B set(int n, Object value) {
            message.fields.put(n, value);
            return (B) this;
        }

        protected B addTo(int n, Object value) {
            message.add(n, value);
            return (B) this;
        }

        public M build() {
            return message;
        }
    }
}

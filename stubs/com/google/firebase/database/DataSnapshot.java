package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database snapshot (not served here): an immutable view of
 * one node of the JSON tree read from the file. A missing node has a null value.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /** Walks a slash separated path; an absent node gives a snapshot with a null value. */
    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                Object next = node.value instanceof JSONObject
                        ? ((JSONObject) node.value).opt(segment) : null;
                node = new DataSnapshot(segment, next);
            }
        }
        return node;
    }

    /** Children of an object node, ordered by key as the real client does: integer keys first. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            Iterator<String> it = ((JSONObject) value).keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys, KEY_ORDER);
            for (String k : keys) {
                children.add(child(k));
            }
        }
        return children;
    }

    /** String, Long, Double, Boolean, a Map for an object, or null when absent. */
    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        if (v == null || type.isInstance(v)) {
            return type.cast(v);
        }
        if (type == String.class && !(v instanceof Map)) {
            return type.cast(String.valueOf(v));
        }
        throw new IllegalArgumentException("Can't convert value at " + key + " to " + type);
    }

    private static Object plain(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> it = ((JSONObject) v).keys();
            while (it.hasNext()) {
                String k = it.next();
                map.put(k, plain(((JSONObject) v).opt(k)));
            }
            return map;
        }
        if (v instanceof Integer) {
            return Long.valueOf((Integer) v);
        }
        return v;
    }

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

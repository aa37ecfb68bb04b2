// Stand-in for the Firebase Realtime Database SDK: an immutable copy of the value at a place.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;
    private final String orderBy;

    // node is a tree node of the database, which is never changed afterwards.
    DataSnapshot(String key, Object node, String orderBy) {
        this.key = key;
        this.node = node;
        this.orderBy = orderBy;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        // Children come in the map's string order of keys, and ties under orderBy fall back to
        // that same order, so "10" comes before "9"; Firebase puts keys that read as integers
        // first, in numeric order.
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue(), null));
            }
        }
        if (orderBy != null) {
            final List<String> orderPath = FirebaseDatabase.split(Collections.<String>emptyList(), orderBy);
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    int c = FirebaseDatabase.compareValues(FirebaseDatabase.getAt(a.node, orderPath, 0),
                            FirebaseDatabase.getAt(b.node, orderPath, 0));
                    return c != 0 ? c : a.key.compareTo(b.key);
                }
            });
        }
        return Collections.unmodifiableList(children);
    }

    public DataSnapshot child(String path) {
        List<String> p = FirebaseDatabase.split(Collections.<String>emptyList(), path);
        if (p.isEmpty()) {
            return this;
        }
        return new DataSnapshot(p.get(p.size() - 1), FirebaseDatabase.getAt(node, p, 0), null);
    }

    @SuppressWarnings("unchecked")
    public long getChildrenCount() {
        return node instanceof Map ? ((Map<String, Object>) node).size() : 0;
    }

    public Object getValue() {
        return copyOut(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> cls) {
        if (node == null) {
            return null;
        }
        return (T) convert(node, cls);
    }

    // A fresh copy the caller may change: maps are copied, leaves are immutable.
    @SuppressWarnings("unchecked")
    private static Object copyOut(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            out.put(e.getKey(), copyOut(e.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (type == Object.class) {
            return copyOut(value);
        }
        if (value instanceof Map) {
            if (type.isAssignableFrom(LinkedHashMap.class)) {
                return copyOut(value);
            }
            if (type != String.class && !type.isPrimitive() && !type.isInterface()) {
                return toObject((Map<String, Object>) value, type);
            }
        } else if (type == String.class) {
            return String.valueOf(value);
        } else if (type.isInstance(value)) {
            return value;
        }
        throw new IllegalArgumentException("Cannot convert a value of type "
                + value.getClass().getName() + " to " + type.getName());
    }

    private static Object toObject(Map<String, Object> map, Class<?> type) {
        Object obj;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + type.getName()
                    + " (it needs a no-arg constructor)", e);
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Field field = findField(type, e.getKey());
            if (field == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(obj, convert(e.getValue(), field.getType()));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return obj;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                return Modifier.isStatic(field.getModifiers()) ? null : field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}

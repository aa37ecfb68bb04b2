// Stand-in for the Firebase Realtime Database SDK: an in-memory database for this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    // The tree: null (empty), a leaf (String, Number, Boolean) or a TreeMap<String, Object>.
    // Nodes are never changed once in the tree (writes copy the maps along the path),
    // so snapshots can keep them as they are.
    private Object root;
    private int generation;
    private final List<Registration> registrations = new ArrayList<Registration>();
    private final List<List<String>> deniedReads = new ArrayList<List<String>>();
    private long lastPushMillis;
    private long pushCounter;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    // Stand-in hook: empties the database and drops all listeners (and deliveries not yet made).
    public static void reset() {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            db.root = null;
            db.registrations.clear();
            db.deniedReads.clear();
            db.generation++;
        }
    }

    // Stand-in hook: the server's rules refuse reads at and below this path; such reads are cancelled.
    public static void denyReads(String path) {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            db.deniedReads.add(split(Collections.<String>emptyList(), path));
        }
    }

    /**
     * Keys are '-', the time in milliseconds as 15 digits and a 9-digit counter, so later keys
     * sort after earlier ones in this process; Firebase push keys are 20 characters in its own
     * encoding.
     */
    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushMillis);
        lastPushMillis = now;
        pushCounter++;
        return String.format(Locale.US, "-%015d%09d", now, pushCounter);
    }

    void listen(Query query, ValueEventListener listener, boolean keep) {
        Runnable delivery;
        synchronized (this) {
            final Registration r = new Registration(query, listener, generation);
            if (isDenied(query.path)) {
                delivery = new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(r)) {
                            r.listener.onCancelled(new DatabaseError("Permission denied"));
                        }
                    }
                };
            } else {
                r.last = getAt(root, query.path, 0);
                if (keep) {
                    registrations.add(r);
                }
                delivery = delivery(r, r.last);
            }
        }
        post(Collections.singletonList(delivery));
    }

    private boolean isDenied(List<String> path) {
        for (List<String> denied : deniedReads) {
            if (isPrefix(denied, path)) {
                return true;
            }
        }
        return false;
    }

    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.query.path.equals(query.path)) {
                r.removed = true;
                it.remove();
            }
        }
    }

    void write(List<List<String>> paths, List<Object> values) {
        List<Object> clean = new ArrayList<Object>();
        for (Object value : values) {
            clean.add(normalize(value));
        }
        List<Runnable> deliveries = new ArrayList<Runnable>();
        synchronized (this) {
            for (int i = 0; i < paths.size(); i++) {
                root = setAt(root, paths.get(i), 0, clean.get(i));
            }
            for (Registration r : registrations) {
                if (!relatedToAny(r.query.path, paths)) {
                    continue;
                }
                Object now = getAt(root, r.query.path, 0);
                if (!same(now, r.last)) {
                    r.last = now;
                    deliveries.add(delivery(r, now));
                }
            }
        }
        post(deliveries);
    }

    private synchronized boolean isCurrent(Registration r) {
        return r.generation == generation && !r.removed;
    }

    // The snapshot is taken now; the listener is called later on the main looper.
    private Runnable delivery(final Registration r, Object node) {
        List<String> path = r.query.path;
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, node, r.query.orderBy);
        return new Runnable() {
            @Override
            public void run() {
                if (isCurrent(r)) {
                    r.listener.onDataChange(snapshot);
                }
            }
        };
    }

    private static void post(List<Runnable> deliveries) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable delivery : deliveries) {
            main.post(delivery);
        }
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final int generation;
        Object last;
        boolean removed;

        Registration(Query query, ValueEventListener listener, int generation) {
            this.query = query;
            this.listener = listener;
            this.generation = generation;
        }
    }

    // ---- tree helpers (also used by DataSnapshot and DatabaseReference) ----

    static List<String> split(List<String> base, String path) {
        // Segments are not checked here, whereas Firebase throws on a path containing '.', '#',
        // '$', '[' or ']'.
        List<String> out = new ArrayList<String>(base);
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    out.add(segment);
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object getAt(Object node, List<String> path, int from) {
        for (int i = from; i < path.size(); i++) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(path.get(i));
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy;
        if (node instanceof Map) {
            copy = new TreeMap<String, Object>((Map<String, Object>) node);
        } else if (value == null) {
            return node;
        } else {
            copy = new TreeMap<String, Object>();
        }
        String key = path.get(i);
        Object old = copy.get(key);
        Object child = setAt(old, path, i + 1, value);
        if (child == old) {
            return node;
        }
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // Copies a value given by the app into the tree's form; empty maps and nulls vanish.
    private static Object normalize(Object value) {
        // Numbers keep their Java type, so an Integer written is read back as an Integer; Firebase
        // reads whole numbers back as Long and others as Double.
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Integer || value instanceof Double
                || value instanceof Float || value instanceof Short || value instanceof Byte) {
            return value;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> out = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(e.getKey());
                // Only empty keys and '/' are refused here, whereas Firebase also refuses keys
                // with '.', '#', '$', '[' or ']'.
                if (key.isEmpty() || key.contains("/")) {
                    throw new IllegalArgumentException("Invalid key in value: '" + key + "'");
                }
                Object child = normalize(e.getValue());
                if (child != null) {
                    out.put(key, child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        // Lists and objects of the app's own classes end up here; Firebase writes a List as a map
        // keyed by index and an object through its public fields and getters.
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    private static boolean relatedToAny(List<String> path, List<List<String>> written) {
        for (List<String> w : written) {
            if (isPrefix(path, w) || isPrefix(w, path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPrefix(List<String> a, List<String> b) {
        return a.size() <= b.size() && a.equals(b.subList(0, a.size()));
    }

    @SuppressWarnings("unchecked")
    static boolean same(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Map && b instanceof Map) {
            Map<String, Object> ma = (Map<String, Object>) a;
            Map<String, Object> mb = (Map<String, Object>) b;
            if (ma.size() != mb.size()) {
                return false;
            }
            for (Map.Entry<String, Object> e : ma.entrySet()) {
                if (!same(e.getValue(), mb.get(e.getKey()))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b) == 0;
        }
        return a.equals(b);
    }

    // Order used by orderByChild: missing, then false, true, then numbers, then strings, then maps.
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Number) {
            return 2;
        }
        if (v instanceof String) {
            return 3;
        }
        return 4;
    }

    private static int compareNumbers(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}

// Stand-in for the realtime database: not the real library; an in-memory tree whose value and completion listeners are called afterwards on the main thread, in the order the events were raised.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();
    private final List<SimpleEntry<String, ValueEventListener>> listeners = new ArrayList<>();
    private boolean used;
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        // Throws IllegalStateException where the library throws DatabaseException, and the flag is
        // ignored, so nothing reaches disk.
        if (used) throw new IllegalStateException("setPersistenceEnabled must come before any other use of the database");
    }

    public synchronized DatabaseReference getReference() {
        used = true;
        return new DatabaseReference(this, "");
    }

    /** Test-only: a copy of the value at a slash-separated path ("" is the root), null when absent. */
    public synchronized Object getValueForTest(String path) {
        return copy(get(path), 0);
    }

    /** Test-only: empties the tree and drops every listener. */
    public synchronized void resetForTest() {
        root.clear();
        listeners.clear();
        used = false;
    }

    synchronized String pushKey() {
        // A dash, 13 digits of time and a 5-digit counter; the library's push ids are 20
        // characters with random ones.
        return String.format(Locale.ROOT, "-%013d%05d", System.currentTimeMillis(), ++pushCount);
    }

    void update(DatabaseReference ref, Map<String, Object> values, DatabaseReference.CompletionListener done) {
        List<Runnable> calls = new ArrayList<>();
        synchronized (this) {
            Map<String, Object> node = root;
            for (String key : segments(ref.getPath())) {
                if (!(node.get(key) instanceof Map)) node.put(key, new HashMap<String, Object>());
                node = cast(node.get(key));
            }
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Object value = copy(e.getValue(), now);
                if (value == null) node.remove(e.getKey());
                else node.put(e.getKey(), value);
            }
            for (SimpleEntry<String, ValueEventListener> l : listeners) {
                boolean hit = under(l.getKey(), ref.getPath());
                for (String key : values.keySet()) hit |= under(join(ref.getPath(), key), l.getKey());
                // Listeners at or above the target and at or below each written key are called
                // even when nothing changed; the library skips unchanged data.
                if (hit) calls.add(deliver(l.getKey(), l.getValue()));
            }
        }
        for (Runnable call : calls) post(call);
        if (done != null) post(() -> done.onComplete(null, ref));
    }

    void listen(String path, ValueEventListener listener) {
        Runnable call;
        synchronized (this) {
            listeners.add(new SimpleEntry<>(path, listener));
            call = deliver(path, listener);
        }
        post(call);
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        listeners.remove(new SimpleEntry<>(path, listener));
    }

    private Runnable deliver(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), copy(get(path), 0));
        return new Runnable() {
            @Override
            public void run() {
                // Only onDataChange is ever called; the library calls onCancelled when a read is
                // refused.
                listener.onDataChange(snapshot);
            }
        };
    }

    private Object get(String path) {
        Object node = root;
        for (String key : segments(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Deep copy with maps as HashMaps; empty maps and null entries vanish, TIMESTAMP becomes now, ints become longs. */
    private static Object copy(Object value, long now) {
        if (value == ServerValue.TIMESTAMP) return now;
        // A whole double such as 2.0 stays a Double here; the library reads it back as Long 2.
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (!(value instanceof Map)) return value;
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(e.getValue(), now);
            if (child != null) out.put(String.valueOf(e.getKey()), child);
        }
        return out.isEmpty() ? null : out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object node) {
        return (Map<String, Object>) node;
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static String join(String path, String key) {
        return path.isEmpty() ? key : path + "/" + key;
    }

    /** True when path is base itself or lies below it. */
    private static boolean under(String base, String path) {
        return base.isEmpty() || path.equals(base) || path.startsWith(base + "/");
    }
}

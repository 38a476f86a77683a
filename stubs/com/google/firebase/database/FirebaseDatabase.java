// Stand-in for the Firebase Realtime Database (not served here): one in-process tree of values
// shared by every client of this process. Writes take Maps, Lists and plain values; a List is kept
// as children "0", "1", ... and empty nodes vanish. Reads give a node whose keys are all small
// whole numbers back as a List, with null where a child is missing, as Firebase does. Value
// listeners are called on the main thread with the value at their path, once when added and
// again after every write at, above or below it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
	private static FirebaseDatabase instance;
	/**
	 * Values live only in this process's memory and are gone when it ends, unlike Firebase, which
	 * keeps them on its server and syncs them across devices.
	 */
	private final Map<String, Object> root = new LinkedHashMap<>();
	private final List<Object[]> listeners = new ArrayList<>();
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private long pushCount;

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) instance = new FirebaseDatabase();
		return instance;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(this, "");
	}

	synchronized String newKey() {
		// Keys are decimal milliseconds plus a counter, unlike Firebase push IDs, which are 20
		// characters built from a timestamp and random characters.
		return String.format("-K%012d%04d", System.currentTimeMillis(), pushCount++);
	}

	private static String[] parts(String path) {
		return path.isEmpty() ? new String[0] : path.split("/");
	}

	@SuppressWarnings("unchecked")
	synchronized Object read(String path) {
		Object node = root;
		for (String p : parts(path)) {
			if (!(node instanceof Map)) return null;
			node = ((Map<String, Object>) node).get(p);
		}
		return toFirebase(node);
	}

	@SuppressWarnings("unchecked")
	void write(String path, Object value) {
		synchronized (this) {
			String[] p = parts(path);
			Object stored = toTree(value);
			if (p.length == 0) {
				root.clear();
				if (stored instanceof Map) root.putAll((Map<String, Object>) stored);
			} else {
				List<Map<String, Object>> chain = new ArrayList<>();
				Map<String, Object> node = root;
				for (int i = 0; i < p.length - 1; i++) {
					chain.add(node);
					Object next = node.get(p[i]);
					if (!(next instanceof Map)) {
						next = new LinkedHashMap<String, Object>();
						node.put(p[i], next);
					}
					node = (Map<String, Object>) next;
				}
				if (stored == null) node.remove(p[p.length - 1]);
				else node.put(p[p.length - 1], stored);
				// remove the nodes that the write left empty
				for (int i = p.length - 2; i >= 0 && node.isEmpty(); i--) {
					chain.get(i).remove(p[i]);
					node = chain.get(i);
				}
			}
		}
		for (Object[] l : snapshotOfListeners()) {
			String at = (String) l[0];
			if (at.isEmpty() || path.isEmpty() || (path + "/").startsWith(at + "/") || (at + "/").startsWith(path + "/")) {
				notifyListener(at, (ValueEventListener) l[1]);
			}
		}
	}

	private synchronized List<Object[]> snapshotOfListeners() {
		return new ArrayList<>(listeners);
	}

	synchronized void addListener(String path, ValueEventListener listener) {
		listeners.add(new Object[] {path, listener});
		notifyListener(path, listener);
	}

	synchronized void removeListener(ValueEventListener listener) {
		listeners.removeIf(l -> l[1] == listener);
	}

	synchronized boolean isListening(ValueEventListener listener) {
		for (Object[] l : listeners) if (l[1] == listener) return true;
		return false;
	}

	private void notifyListener(String path, ValueEventListener listener) {
		String key = new DatabaseReference(this, path).getKey();
		mainThread.post(() -> {
			if (isListening(listener)) {
				// No security rules are checked, so onCancelled is never called here, unlike
				// Firebase, which calls it when a read is denied.
				listener.onDataChange(new DataSnapshot(key, read(path)));
			}
		});
	}

	/** A listener called once. */
	static class SingleEvent implements ValueEventListener {
		final ValueEventListener listener;
		final FirebaseDatabase database;

		SingleEvent(FirebaseDatabase database, ValueEventListener listener) {
			this.database = database;
			this.listener = listener;
		}

		@Override
		public void onDataChange(DataSnapshot snapshot) {
			database.removeListener(this);
			listener.onDataChange(snapshot);
		}

		@Override
		public void onCancelled(DatabaseError error) {
			listener.onCancelled(error);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object toTree(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				Object v = toTree(e.getValue());
				if (v != null) map.put(String.valueOf(e.getKey()), v);
			}
			return map.isEmpty() ? null : map;
		}
		if (value instanceof List) {
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = (List<Object>) value;
			for (int i = 0; i < list.size(); i++) {
				Object v = toTree(list.get(i));
				if (v != null) map.put(Integer.toString(i), v);
			}
			return map.isEmpty() ? null : map;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
		if (value instanceof Float) return ((Float) value).doubleValue();
		// Any other object is stored as the same reference, unlike Firebase, which turns a Java
		// bean into a map of its properties.
		return value;
	}

	@SuppressWarnings("unchecked")
	private static Object toFirebase(Object node) {
		if (!(node instanceof Map)) return node;
		Map<String, Object> map = (Map<String, Object>) node;
		int max = -1;
		for (String k : map.keySet()) {
			if (!k.matches("0|[1-9][0-9]{0,8}")) {
				max = Integer.MAX_VALUE;
				break;
			}
			max = Math.max(max, Integer.parseInt(k));
		}
		if (max != Integer.MAX_VALUE && max < 2 * map.size()) {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i <= max; i++) list.add(toFirebase(map.get(Integer.toString(i))));
			return list;
		}
		Map<String, Object> copy = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : map.entrySet()) copy.put(e.getKey(), toFirebase(e.getValue()));
		return copy;
	}
}

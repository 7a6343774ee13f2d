/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here). A small in-memory document
 * store: documents keyed by their path, collections and sub-collections, equality queries on a
 * (dotted) field, ordering and limits, get / set / update with dotted field paths, write batches
 * and snapshot listeners. Results come back as Play services Tasks and snapshots reach listeners
 * on the main thread, as with the real client. The "users" collection starts with the accounts of
 * the shop server stand-in's data file (shopapi/seed.json), under the ids the Firebase Auth
 * stand-in gives them. Only the members the app calls, and queryFailure for tests.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private static final Gson GSON = new Gson();

    /** Document path -> document data. */
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Runnable> watchers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set by a test: every query's get then fails with it, as when the server can't be reached. */
    public FirebaseFirestoreException queryFailure;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.seed();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    private void seed() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("/shopapi/seed.json")) {
            if (in == null)
                return;
            JSONArray users = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                String id = "uid-" + user.optInt("userId");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", id);
                data.put("email", user.optString("email"));
                data.put("firstName", user.optString("firstName"));
                data.put("lastName", user.optString("lastName"));
                data.put("phone", "+" + user.optString("mobileCountryCode") + user.optString("mobile"));
                data.put("isOnline", false);
                data.put("friendVOS", new ArrayList<>());
                documents.put("users/" + id, data);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the users", e);
        }
    }

    // ---- the store, used by the references, queries and batches of this package ----

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : deepCopy(data);
    }

    /** The documents directly inside a collection, in path order. */
    synchronized Map<String, Map<String, Object>> readCollection(String collectionPath) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String rest = entry.getKey().startsWith(prefix) ? entry.getKey().substring(prefix.length()) : null;
            if (rest != null && !rest.contains("/"))
                result.put(entry.getKey(), deepCopy(entry.getValue()));
        }
        return result;
    }

    /** Applies writes all together, or none when an update names a missing document. */
    Task<Void> apply(List<Write> writes) {
        synchronized (this) {
            for (Write write : writes) {
                if (write.fields != null && !documents.containsKey(write.path) && !pendingSet(writes, write))
                    return Tasks.forException(new FirebaseFirestoreException("No document to update: " + write.path,
                            FirebaseFirestoreException.Code.NOT_FOUND));
            }
            for (Write write : writes) {
                if (write.fields == null) {
                    documents.put(write.path, deepCopy(write.data));
                } else {
                    Map<String, Object> data = documents.get(write.path);
                    for (Map.Entry<String, Object> field : write.fields.entrySet())
                        putField(data, field.getKey(), toStored(field.getValue()));
                }
            }
        }
        // Every registered watcher is posted after any write, whatever document it follows, unlike
        // Cloud Firestore, which notifies only listeners whose results changed;
        // DocumentReference's listener drops the reruns that read the same data.
        for (Runnable watcher : watchers)
            mainHandler.post(watcher);
        // The task is already complete here, while Cloud Firestore completes a write's task only
        // once the backend has accepted it.
        return Tasks.forResult(null);
    }

    private static boolean pendingSet(List<Write> writes, Write update) {
        for (Write write : writes) {
            if (write == update)
                return false;
            if (write.fields == null && write.path.equals(update.path))
                return true;
        }
        return false;
    }

    /** Runs the watcher on the main thread now and after every write, until the registration is removed. */
    ListenerRegistration watch(Runnable watcher) {
        final boolean[] active = {true};
        Runnable guarded = () -> {
            if (active[0])
                watcher.run();
        };
        watchers.add(guarded);
        mainHandler.post(guarded);
        return () -> {
            active[0] = false;
            watchers.remove(guarded);
        };
    }

    /** One set (data, whole document) or update (fields, by dotted path) of a document. */
    static class Write {
        final String path;
        final Map<String, Object> data;
        final Map<String, Object> fields;

        Write(String path, Map<String, Object> data, Map<String, Object> fields) {
            this.path = path;
            this.data = data;
            this.fields = fields;
        }
    }

    static Map<String, Object> fieldPairs(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2)
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return fields;
    }

    // ---- values: maps, lists, strings, booleans, Long and Double, as Firestore stores them ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocumentData(Object pojoOrMap) {
        Object stored = toStored(pojoOrMap);
        if (!(stored instanceof Map))
            throw new IllegalArgumentException("Invalid document data: " + pojoOrMap);
        return (Map<String, Object>) stored;
    }

    @SuppressWarnings("unchecked")
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Double || value instanceof Float)
            return ((Number) value).doubleValue();
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            // A key that is not a String is stored as its String.valueOf text, whereas Cloud
            // Firestore rejects maps with non-string keys.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value)
                list.add(toStored(item));
            return list;
        }
        // Other objects become maps through Gson from their declared fields, private ones
        // included, rather than through Cloud Firestore's mapping of public getters and fields.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull())
            return null;
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                map.put(entry.getKey(), fromJson(entry.getValue()));
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray())
                list.add(fromJson(item));
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean())
            return primitive.getAsBoolean();
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) && !primitive.getAsString().contains(".") ? (Object) primitive.getAsLong() : (Object) number;
        }
        return primitive.getAsString();
    }

    /**
     * Gson fills declared fields by name, private ones included, and needs no no-argument
     * constructor, unlike Cloud Firestore's mapper, which uses setters or public fields and
     * requires one.
     */
    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        return GSON.fromJson(toJson(data), valueType);
    }

    @SuppressWarnings("unchecked")
    private static JsonElement toJson(Object value) {
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
                object.add(entry.getKey(), toJson(entry.getValue()));
            return object;
        }
        if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<Object>) value)
                array.add(toJson(item));
            return array;
        }
        return GSON.toJsonTree(value);
    }

    @SuppressWarnings("unchecked")
    static Object getField(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map))
                return null;
            value = ((Map<String, Object>) value).get(part);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void putField(Map<String, Object> data, String fieldPath, Object value) {
        String[] parts = fieldPath.split("\\.");
        Map<String, Object> map = data;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        map.put(parts[parts.length - 1], value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> deepCopy(Map<String, Object> data) {
        return (Map<String, Object>) toStored(data);
    }
}

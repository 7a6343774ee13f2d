/* Stand-in for Cloud Firestore's document snapshot (see FirebaseFirestore). */
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {

    private final FirebaseFirestore firestore;
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public boolean exists() {
        return data != null;
    }

    @Nullable
    public Map<String, Object> getData() {
        return data;
    }

    /** A field's value; a dotted path reaches into maps. */
    @Nullable
    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.getField(data, field);
    }

    @Nullable
    public String getString(String field) {
        return (String) get(field);
    }

    /** The document as an object of the given class (fields by name), or null if it does not exist. */
    @Nullable
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : FirebaseFirestore.toObject(data, valueType);
    }
}

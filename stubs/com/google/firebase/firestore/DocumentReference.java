/* Stand-in for Cloud Firestore's document reference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore, path, firestore.read(path)));
    }

    /** Writes the whole document: a Map, or an object whose fields become the document's fields. */
    public Task<Void> set(Object data) {
        // Objects are turned into fields by Gson from their declared fields, private ones
        // included, rather than by Cloud Firestore's mapping of public getters and fields.
        return firestore.apply(Collections.singletonList(
                new FirebaseFirestore.Write(path, FirebaseFirestore.toDocumentData(data), null)));
    }

    /** Updates fields (dotted paths reach into maps) of an existing document. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        // An unpaired last argument is dropped here, whereas Cloud Firestore throws for it.
        Map<String, Object> fields = FirebaseFirestore.fieldPairs(field, value, moreFieldsAndValues);
        return firestore.apply(Collections.singletonList(new FirebaseFirestore.Write(path, null, fields)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        final String[] last = {null};
        return firestore.watch(() -> {
            DocumentSnapshot snapshot = new DocumentSnapshot(firestore, path, firestore.read(path));
            String state = String.valueOf(snapshot.getData());
            if (!state.equals(last[0])) {
                last[0] = state;
                listener.onEvent(snapshot, null);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}

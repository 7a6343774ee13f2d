/* Stand-in for Cloud Firestore's write batch: the writes apply together on commit (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {

    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(new FirebaseFirestore.Write(documentRef.getPath(), FirebaseFirestore.toDocumentData(data), null));
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        writes.add(new FirebaseFirestore.Write(documentRef.getPath(), null,
                FirebaseFirestore.fieldPairs(field, value, moreFieldsAndValues)));
        return this;
    }

    public Task<Void> commit() {
        // Writes can still be added, and commit called again, after a commit here. Firestore
        // throws IllegalStateException once a batch is committed.
        return firestore.apply(writes);
    }
}

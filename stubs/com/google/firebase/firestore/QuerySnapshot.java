/* Stand-in for Cloud Firestore's query result (see FirebaseFirestore). */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        // This iterator's remove works on the snapshot's own list, whereas Firestore's throws
        // UnsupportedOperationException.
        return documents.iterator();
    }

    /** What the listeners compare to tell a changed result from the same one. */
    String state() {
        StringBuilder state = new StringBuilder();
        for (QueryDocumentSnapshot document : documents)
            state.append(document.getReference().getPath()).append('=').append(document.getData()).append('\n');
        return state.toString();
    }
}

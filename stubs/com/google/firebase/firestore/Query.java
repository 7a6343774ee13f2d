/* Stand-in for Cloud Firestore's query (see FirebaseFirestore): equality filters on dotted fields, ordering, a limit. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {ASCENDING, DESCENDING}

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String[]> filterFields;
    private final List<Object> filterValues;
    private final String orderField;
    private final Direction direction;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), null, Direction.ASCENDING, -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String[]> filterFields, List<Object> filterValues,
                  String orderField, Direction direction, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String[]> fields = new ArrayList<>(filterFields);
        List<Object> values = new ArrayList<>(filterValues);
        fields.add(new String[]{field});
        values.add(FirebaseFirestore.toStored(value));
        return new Query(firestore, collectionPath, fields, values, orderField, direction, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        // A second orderBy replaces the first here, whereas Firestore keeps each orderBy as a
        // further sort key.
        return new Query(firestore, collectionPath, filterFields, filterValues, field, direction, limit);
    }

    public Query limit(long limit) {
        // Any limit is accepted here: a negative one means no limit and zero gives an empty
        // result. Firestore throws IllegalArgumentException unless the limit is positive.
        return new Query(firestore, collectionPath, filterFields, filterValues, orderField, direction, limit);
    }

    public Task<QuerySnapshot> get() {
        // The task returned here is already complete, whereas Firestore's completes later.
        return firestore.queryFailure != null ? Tasks.forException(firestore.queryFailure) : Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final String[] last = {null};
        return firestore.watch(() -> {
            QuerySnapshot snapshot = run();
            String state = snapshot.state();
            if (!state.equals(last[0])) {
                last[0] = state;
                listener.onEvent(snapshot, null);
            }
        });
    }

    private QuerySnapshot run() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : firestore.readCollection(collectionPath).entrySet()) {
            boolean match = true;
            for (int i = 0; i < filterFields.size() && match; i++)
                match = equal(FirebaseFirestore.getField(entry.getValue(), filterFields.get(i)[0]), filterValues.get(i));
            if (match && (orderField == null || FirebaseFirestore.getField(entry.getValue(), orderField) != null))
                matches.add(new QueryDocumentSnapshot(firestore, entry.getKey(), entry.getValue()));
        }
        if (orderField != null) {
            Collections.sort(matches, (a, b) -> compare(a.get(orderField), b.get(orderField)));
            if (direction == Direction.DESCENDING)
                Collections.reverse(matches);
        }
        if (limit >= 0 && matches.size() > limit)
            matches = new ArrayList<>(matches.subList(0, (int) limit));
        return new QuerySnapshot(matches);
    }

    private static boolean equal(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number)
            return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
        return stored == null ? value == null : stored.equals(value);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable<Object>) a).compareTo(b);
        // Values of different non-numeric types are ordered by their string forms here, not by
        // Firestore's fixed order of types.
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}

// Stand-in backend (local development only): the in-memory tables of ShopApiServer, seeded from seed.json.
package shopapi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Named tables of JSON rows. Every top-level array of seed.json becomes a table of the same name
 * ("users", "categories", "products", "favourites", ...); a table that the seed does not name
 * starts empty. Rows are kept as the JSONObjects read from the seed and are changed in place.
 * Callers serialise access (ShopApiServer runs each request while holding the store's lock).
 */
final class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Uploaded files by name, served like the static images. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Store(InputStream seed) throws IOException, JSONException {
        try (InputStream in = seed) {
            JSONObject root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String table = it.next();
                JSONArray rows = root.optJSONArray(table);
                if (rows == null) continue;
                for (int i = 0; i < rows.length(); i++) rows(table).add(rows.getJSONObject(i));
            }
        }
    }

    /** The live list of a table's rows (created empty on first use). */
    List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The first row of the table whose int column {@code key} equals {@code value}, or null. */
    JSONObject find(String table, String key, int value) {
        for (JSONObject row : rows(table)) {
            if (row.has(key) && row.optInt(key) == value) return row;
        }
        return null;
    }
}

// Stand-in agent (local development only): the api.ai (Dialogflow v1) query endpoint on 127.0.0.1, answering from intents.json.
package agentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves {@code POST /v1/query} as the SDK (ai.api:libai) sends it: a JSON body whose "query" holds
 * the text, and {@code Authorization: Bearer <client access token>}. A wrong token gets HTTP 401.
 * The answer is the v1 response of the intent with the longest phrase whose words all occur in the
 * query (case and punctuation ignored), or of the fallback intent when none does.
 */
public final class AgentApiServer {

    private final HttpServer http;
    private final JSONObject agent;

    private AgentApiServer(int port) throws IOException, JSONException {
        try (InputStream in = AgentApiServer.class.getResourceAsStream("intents.json")) {
            agent = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        http.createContext("/v1/query", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static AgentApiServer start(int port) throws IOException {
        try {
            AgentApiServer server = new AgentApiServer(port);
            server.http.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("bad intents.json", e);
        }
    }

    /** The service URL to give AIConfiguration.setServiceUrl. */
    public String serviceUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String token = "Bearer " + agent.getString("clientAccessToken");
            JSONObject reply;
            int code = 200;
            // Only POST is answered here, and any other method gets 405, whereas api.ai's v1 query
            // endpoint also took GET with the query in the URL.
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                reply = status(405, "not_allowed", "POST only");
            } else if (!token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                code = 401;
                reply = status(401, "unauthorized", "Authentication parameters missing");
            } else {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray queries = request.optJSONArray("query");
                String query = queries != null ? queries.optString(0) : request.optString("query");
                reply = answer(query, request.optString("sessionId"));
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String query, String sessionId) throws JSONException {
        Set<String> words = words(query);
        JSONObject intent = agent.getJSONObject("fallback");
        int best = 0;
        JSONArray intents = agent.getJSONArray("intents");
        for (int i = 0; i < intents.length(); i++) {
            JSONArray phrases = intents.getJSONObject(i).getJSONArray("phrases");
            for (int j = 0; j < phrases.length(); j++) {
                Set<String> phrase = words(phrases.getString(j));
                if (phrase.size() > best && words.containsAll(phrase)) {
                    best = phrase.size();
                    intent = intents.getJSONObject(i);
                }
            }
        }
        String speech = intent.optString("speech");
        JSONArray messages = new JSONArray().put(new JSONObject().put("type", 0).put("speech", speech));
        JSONArray chips = intent.optJSONArray("suggestions");
        if (chips != null) {
            JSONArray suggestions = new JSONArray();
            for (int i = 0; i < chips.length(); i++)
                suggestions.put(new JSONObject().put("title", chips.getString(i)));
            messages.put(new JSONObject().put("type", "suggestion_chips").put("platform", "google").put("suggestions", suggestions));
        }
        JSONArray links = intent.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++)
            messages.put(new JSONObject(links.getJSONObject(i).toString()).put("type", "link_out_chip").put("platform", "google"));

        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The result always carries empty parameters and contexts and a score of exactly 0 or 1,
        // unlike api.ai, which filled parameters from entities, returned the active contexts and
        // gave a fractional confidence.
        JSONObject result = new JSONObject()
                .put("source", "agent")
                .put("resolvedQuery", query)
                .put("action", intent.optString("action"))
                .put("actionIncomplete", false)
                .put("parameters", new JSONObject())
                .put("contexts", new JSONArray())
                .put("metadata", new JSONObject().put("intentName", intent.getString("name")).put("webhookUsed", "false"))
                .put("fulfillment", new JSONObject().put("speech", speech).put("messages", messages))
                .put("score", best == 0 ? 0 : 1);
        return status(200, "success", null)
                .put("id", UUID.randomUUID().toString())
                .put("timestamp", time.format(new Date()))
                .put("lang", "en")
                .put("result", result)
                .put("sessionId", sessionId);
    }

    private static JSONObject status(int code, String type, String details) throws JSONException {
        return new JSONObject().put("status", new JSONObject().put("code", code).put("errorType", type).putOpt("errorDetails", details));
    }

    private static Set<String> words(String text) {
        String plain = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
        return plain.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(plain.split(" ")));
    }
}

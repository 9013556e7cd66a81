package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server, which cannot be had here: a small working replacement on the
 * JDK's HTTP server that keeps everything in memory. It holds accounts and what belongs to them and
 * answers the app's requests from that. Tests and the start command run it on 127.0.0.1 and point
 * the app's "server_url" preference (OkTkAjaxAction) at {@link #url()}.
 */
public final class StubServer {

    private final HttpServer http;
    /** Every request's path and query, in the order they came. */
    public final List<String> requests = new ArrayList<>();
    public final Map<Integer, JSONObject> accounts = new LinkedHashMap<>();
    /** Each account's notifications, newest first; "kind" is "you" or "sub". */
    public final Map<Integer, List<JSONObject>> notifications = new HashMap<>();

    /** The forums by id. */
    public final Map<Integer, JSONObject> forums = new HashMap<>();
    /** Each account's followed forums in its order, each with the subforums it subscribed to. */
    public final Map<Integer, List<JSONObject>> followed = new HashMap<>();

    /** The uploaded files by name, as /files/&lt;name&gt; serves them. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** Each forum's users, by forum id; a user with the account's au_id is the account there. */
    public final Map<Integer, List<JSONObject>> members = new HashMap<>();

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JSONObject addAccount(String email, String password, String username) throws JSONException {
        int id = accounts.size() + 1;
        JSONObject account = new JSONObject().put("au_id", id).put("token", UUID.randomUUID().toString())
                .put("email", email).put("password", password).put("username", username).put("avatar", "");
        accounts.put(id, account);
        return account;
    }

    public synchronized void addNotification(int accountId, String kind, JSONObject notification) throws JSONException {
        notifications.computeIfAbsent(accountId, id -> new ArrayList<>()).add(0, notification.put("kind", kind));
    }

    public synchronized void addForum(JSONObject forum) throws JSONException {
        forums.put(forum.getInt("id"), forum);
    }

    public synchronized void addMember(int forumId, JSONObject user) {
        members.computeIfAbsent(forumId, id -> new ArrayList<>()).add(user);
    }

    /** Adds the forum (its "subforums" are the ones the account subscribed to) and follows it. */
    public synchronized void follow(int accountId, JSONObject forum) throws JSONException {
        forums.put(forum.getInt("id"), forum);
        followed.computeIfAbsent(accountId, id -> new ArrayList<>()).add(new JSONObject(forum.toString()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        }
        byte[] file = files.get(exchange.getRequestURI().getPath().replace("/files/", ""));
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(file);
            }
            return;
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), params);
        } catch (JSONException e) {
            answer = null;
        }
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/api/account/login":
                return login(params);
            case "/api/account/signup":
                return signUp(params.get("email"), params.get("password"), null);
            case "/api/account/facebook":
                return facebook(params);
            case "/api/account/check":
                return new JSONObject().put("result", true).put("available", findAccount(params.containsKey("email") ? "email" : "username",
                        params.containsKey("email") ? params.get("email") : params.get("username")) == null);
            case "/api/user/info":
            case "/api/v1/confirmed_userinfo":
                if (account(params) != null && path.contains("confirmed")) {
                    account(params).put("confirmed", true);
                }
                return account(params) == null ? failure("Please sign in") : new JSONObject().put("result", true)
                        .put("username", account(params).getString("username")).put("email", account(params).getString("email"))
                        .put("avatar", account(params).getString("avatar")).put("account", publicAccount(account(params)));
            case "/api/user/avatar":
                if (account(params) == null) {
                    return failure("Please sign in");
                }
                account(params).put("avatar", params.get("file"));
                return new JSONObject().put("result", true).put("url", params.get("file"));
            case "/api/file/upload":
                return account(params) == null ? failure("Please sign in")
                        : new JSONObject().put("result", true).put("share_url", params.get("file"));
            case "/api/group/create":
                return createGroup(params);
            case "/api/notification/me/list":
                return notificationList(params, "you");
            case "/api/notification/sub/list":
                return notificationList(params, "sub");
            case "/api/forum/followed":
                return account(params) == null ? failure("Please sign in") : new JSONObject().put("result", true)
                        .put("forums", new JSONArray(followed.getOrDefault(account(params).getInt("au_id"), new ArrayList<>())));
            case "/api/forum/get":
                return forumGet(params);
            case "/api/forum/status":
                return forumStatus(params);
            case "/api/forum/register/prefetch":
                return registerPrefetch(params);
            case "/api/forum/register":
                return register(params);
            case "/api/forum/search":
                return search(params);
            case "/api/forum/unfollow":
                return unfollow(params);
            default:
                return null;
        }
    }

    /**
     * A group: a forum that the account owns and follows, named by the request; a taken group id is
     * refused.
     */
    private JSONObject createGroup(Map<String, String> params) throws JSONException {
        JSONObject account = account(params);
        if (account == null) {
            return failure("Please sign in");
        }
        for (JSONObject forum : forums.values()) {
            if (forum.optString("group_id").equals(params.get("id"))) {
                return failure("The group id is taken");
            }
        }
        JSONObject forum = new JSONObject().put("id", 1000 + forums.size()).put("group_id", params.get("id"))
                .put("name", params.get("name")).put("url", "https://www.forumhub.example/groups/" + params.get("id"))
                .put("description", params.get("description")).put("is_public", Boolean.parseBoolean(params.get("public")))
                .put("hidden", Boolean.parseBoolean(params.get("hidden"))).put("icon_url", params.get("icon"))
                .put("cover_url", params.get("cover")).put("is_owner", true);
        follow(account.getInt("au_id"), forum);
        addMember(forum.getInt("id"), new JSONObject().put("au_id", account.getInt("au_id")).put("user_id", "1")
                .put("username", account.getString("username")).put("user_type", "admin"));
        return new JSONObject().put("result", true).put("forum", forum);
    }

    /** The account with the value under the key (email or username), in any case, or null. */
    private JSONObject findAccount(String key, String value) {
        for (JSONObject account : accounts.values()) {
            if (account.optString(key).equalsIgnoreCase(value)) {
                return account;
            }
        }
        return null;
    }

    /** The account as the app gets it: without its password. */
    private static JSONObject publicAccount(JSONObject account) throws JSONException {
        JSONObject copy = new JSONObject(account.toString());
        copy.remove("password");
        return copy;
    }

    private JSONObject login(Map<String, String> params) throws JSONException {
        JSONObject account = findAccount("email", params.get("email"));
        if (account == null || !account.getString("password").equals(params.get("password"))) {
            return failure("Wrong email or password");
        }
        return new JSONObject().put("result", true).put("account", publicAccount(account));
    }

    /** A new account for the email, named after it (made unique); a known email is refused. */
    private JSONObject signUp(String email, String password, String name) throws JSONException {
        if (email == null || email.isEmpty() || findAccount("email", email) != null) {
            return failure("This email already has an account");
        }
        String username = name != null ? name : email.substring(0, Math.max(0, email.indexOf('@')));
        for (int i = 2; findAccount("username", username) != null; i++) {
            username = username.replaceAll("\\d+$", "") + i;
        }
        return new JSONObject().put("result", true).put("account", publicAccount(addAccount(email, password, username)));
    }

    /** The account of the Facebook profile's email, made when there is none. */
    private JSONObject facebook(Map<String, String> params) throws JSONException {
        JSONObject account = findAccount("email", params.get("email"));
        return account != null ? new JSONObject().put("result", true).put("account", publicAccount(account))
                : signUp(params.get("email"), UUID.randomUUID().toString(), params.get("name"));
    }

    /** The account that the request's au_id and token name, or null. */
    private JSONObject account(Map<String, String> params) {
        JSONObject account = accounts.get(parseInt(params.get("au_id"), 0));
        return account != null && account.optString("token").equals(params.get("token")) ? account : null;
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("result", false).put("result_text", message);
    }

    /** One page of the account's notifications of one kind: those after feed_id, per_page of them. */
    private JSONObject notificationList(Map<String, String> params, String kind) throws JSONException {
        JSONObject account = account(params);
        if (account == null) {
            return failure("Please sign in");
        }
        List<JSONObject> all = new ArrayList<>();
        int unread = 0;
        for (JSONObject item : notifications.getOrDefault(account.getInt("au_id"), new ArrayList<>())) {
            unread += item.optBoolean("unread") ? 1 : 0;
            if (kind.equals(item.getString("kind"))) {
                all.add(item);
            }
        }
        int start = 0;
        String feedId = params.get("feed_id");
        for (int i = 0; feedId != null && i < all.size(); i++) {
            if (feedId.equals(all.get(i).optString("feed_id"))) {
                start = i + 1;
            }
        }
        int end = Math.min(all.size(), start + parseInt(params.get("per_page"), 20));
        return new JSONObject().put("result", true).put("total_badge", unread)
                .put("list", new JSONArray(all.subList(Math.min(start, end), end)));
    }

    /** The forum, with the account's user name there when the account is one of its users. */
    private JSONObject forumGet(Map<String, String> params) throws JSONException {
        JSONObject forum = forums.get(parseInt(params.get("fid"), 0));
        if (forum == null) {
            return failure("No such forum");
        }
        forum = new JSONObject(forum.toString());
        JSONObject user = member(forum.getInt("id"), account(params));
        if (user != null) {
            forum.put("username", user.optString("username")).put("display_name", user.optString("display_name"));
        }
        return new JSONObject().put("result", true).put("forum", forum);
    }

    /** The forum's user that is the account, or null. */
    private JSONObject member(int forumId, JSONObject account) {
        for (JSONObject user : members.getOrDefault(forumId, new ArrayList<>())) {
            if (account != null && user.optInt("au_id") == account.optInt("au_id")) {
                return user;
            }
        }
        return null;
    }

    /**
     * The account's status on the forum: signed in as the forum's user with the account's au_id,
     * else a guest; with what the forum offers.
     */
    private JSONObject forumStatus(Map<String, String> params) throws JSONException {
        int forumId = parseInt(params.get("fid"), 0);
        JSONObject forum = forums.get(forumId);
        if (forum == null) {
            return failure("No such forum");
        }
        JSONObject status = new JSONObject().put("result", true).put("login", false)
                .put("sso_stage", forum.optBoolean("sso_stage")).put("json_api", forum.optString("json_api"))
                .put("search_id", forum.optBoolean("search_id")).putOpt("tabs", forum.optJSONArray("tabs"));
        JSONObject user = member(forumId, account(params));
        if (user != null) {
            status.put("login", true).put("user_id", user.optString("user_id")).put("username", user.optString("username"))
                    .put("user_type", user.optString("user_type")).put("avatar", user.optString("avatar"));
        }
        return status;
    }

    /**
     * The forum's custom register fields ("register_fields"), each with what the account holds
     * under its key as the prefetched value.
     */
    private JSONObject registerPrefetch(Map<String, String> params) throws JSONException {
        JSONObject forum = forums.get(parseInt(params.get("fid"), 0));
        if (forum == null) {
            return failure("No such forum");
        }
        JSONArray fields = new JSONArray(forum.optJSONArray("register_fields") == null ? "[]" : forum.getJSONArray("register_fields").toString());
        JSONObject account = account(params);
        for (int i = 0; account != null && i < fields.length(); i++) {
            fields.getJSONObject(i).put("prefetch", account.optString(fields.getJSONObject(i).getString("key")));
        }
        return new JSONObject().put("result", true).put("custom_fields", fields);
    }

    /**
     * Adds the forum's user: it refuses a taken user name or email and a missing required field
     * (email and password are not asked under single sign-on, a birthday is kept by the app); the
     * signed-in account becomes it.
     */
    private JSONObject register(Map<String, String> params) throws JSONException {
        int forumId = parseInt(params.get("fid"), 0);
        JSONObject forum = forums.get(forumId);
        if (forum == null) {
            return failure("No such forum");
        }
        boolean sso = Boolean.parseBoolean(params.get("sso"));
        List<String> required = new ArrayList<>(List.of("username"));
        if (!sso) {
            required.addAll(List.of("email", "password"));
        }
        JSONArray fields = forum.optJSONArray("register_fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            if (!"birthday".equals(fields.getJSONObject(i).optString("type"))) {
                required.add("custom_" + fields.getJSONObject(i).getString("key"));
            }
        }
        for (String key : required) {
            if (params.getOrDefault(key, "").isEmpty()) {
                return failure("Missing " + key);
            }
        }
        for (JSONObject user : members.getOrDefault(forumId, new ArrayList<>())) {
            if (user.optString("username").equalsIgnoreCase(params.get("username"))) {
                return failure("The user name is taken");
            }
            if (!sso && user.optString("email").equalsIgnoreCase(params.get("email"))) {
                return failure("The email is taken");
            }
        }
        JSONObject user = new JSONObject(params).put("user_id", String.valueOf(members.getOrDefault(forumId, new ArrayList<>()).size() + 1))
                .put("user_type", "normal").put("au_id", account(params) == null ? 0 : account(params).getInt("au_id"));
        addMember(forumId, user);
        return new JSONObject().put("result", true).put("result_text", "Welcome to " + forum.optString("name") + ", " + params.get("username"));
    }

    /**
     * One page of the forum's posts whose text or topic title hold the keywords, each as a topic
     * entry with that post, with their total and the search's id; or the forum's wait message.
     */
    private JSONObject search(Map<String, String> params) throws JSONException {
        JSONObject forum = forums.get(parseInt(params.get("fid"), 0));
        if (forum == null || forum.has("search_wait")) {
            return failure(forum == null ? "No such forum" : forum.getString("search_wait"));
        }
        String keywords = params.getOrDefault("keywords", "");
        if (!forum.optString("json_api").contains("search")) {
            keywords = URLDecoder.decode(keywords, StandardCharsets.UTF_8);
        }
        keywords = keywords.toLowerCase();
        JSONArray matches = new JSONArray();
        JSONArray topics = forum.optJSONArray("topics");
        for (int i = 0; topics != null && i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            JSONArray posts = topic.getJSONArray("posts");
            for (int j = 0; j < posts.length(); j++) {
                JSONObject post = posts.getJSONObject(j);
                if (topic.getString("title").toLowerCase().contains(keywords) || post.getString("content").toLowerCase().contains(keywords)) {
                    matches.put(new JSONObject().put("topic_id", topic.get("id")).put("topic_title", topic.get("title"))
                            .put("post_id", post.get("id")).put("author_id", post.opt("author_id")).put("author_name", post.opt("author_name"))
                            .put("short_content", post.get("content")));
                }
            }
        }
        int perPage = parseInt(params.get("perPage"), 10);
        int start = (parseInt(params.get("page"), 1) - 1) * perPage;
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(matches.length(), start + perPage); i++) {
            page.put(matches.get(i));
        }
        return new JSONObject().put("result", true).put("total", matches.length()).put("topics", page)
                .put("search_id", params.getOrDefault("searchId", "search-" + keywords.hashCode()));
    }

    /** Drops the forum from the account's followed ones, or with sfid only that subforum of it. */
    private JSONObject unfollow(Map<String, String> params) throws JSONException {
        JSONObject account = account(params);
        if (account == null) {
            return failure("Please sign in");
        }
        List<JSONObject> list = followed.getOrDefault(account.getInt("au_id"), new ArrayList<>());
        for (JSONObject forum : new ArrayList<>(list)) {
            if (!forum.optString("id").equals(params.get("fid"))) {
                continue;
            }
            if (params.get("sfid") == null) {
                list.remove(forum);
            }
            JSONArray subforums = forum.optJSONArray("subforums");
            for (int i = subforums == null ? -1 : subforums.length() - 1; i >= 0; i--) {
                if (subforums.getJSONObject(i).optString("id").equals(params.get("sfid"))) {
                    subforums.remove(i);
                }
            }
            return new JSONObject().put("result", true);
        }
        return failure("Not followed");
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The form's fields into the parameters; a file is kept in files, its URL as the field's value. */
    private void multipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            String value = part.substring(head + 4, part.length() - 2);
            if (headers.contains("filename=")) {
                String file = UUID.randomUUID().toString();
                files.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
                into.put(name, url() + "/files/" + file);
            } else {
                into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}

/*
 * Null-tolerant view of a JSONObject whose getters use the org.json opt methods.
 */
package tf;

import org.json.JSONObject;

/** Reads a JSON object, which may be missing. */
public class JsonWrapper {

    public final JSONObject json;

    public JsonWrapper(JSONObject json) {
        // A null input becomes an empty object, so the getters return defaults instead of
        // throwing.
        this.json = json == null ? new JSONObject() : json;
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public JSONObject optJSONObject(String key) {
        return json.optJSONObject(key);
    }
}

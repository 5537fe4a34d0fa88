/*
 * Wraps a JSONObject so callers can read and write it without handling JSONException: failures are
 * printed and turned into empty results. getChild and getString never throw for a missing key and
 * return an empty wrapper or an empty string instead.
 */
package app.news.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {
    public JSONObject json;

    public JsonWrapper() {
        json = new JSONObject();
    }

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * If the index is out of range or the element is not an object, json stays null; getString
     * copes with that by returning an empty string.
     */
    public JsonWrapper(JSONArray array, Integer index) {
        try {
            json = array.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JsonWrapper(String string) {
        try {
            // An empty string becomes an empty object, as does text that fails to parse.
            if (string.isEmpty())
                string = "{}";
            json = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
    }

    public JsonWrapper getChild(String key) {
        try {
            if (json.has(key)) {
                return new JsonWrapper(json.getJSONObject(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JsonWrapper();
    }

    public String getString(String key) {
        try {
            if (json != null && json.has(key) && !json.isNull(key)) {
                // Non-string values are coerced, so {"status":1} yields "1".
                return json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void put(String key, Object o) {
        try {
            json.put(key, o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

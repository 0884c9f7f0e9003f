package converter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Converts payment field maps to and from JSON. */
public final class PaymentFieldConverter {
    /** Reads a flat JSON object into a map of strings; invalid JSON gives null. */
    public static HashMap parseParams(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HashMap map = new HashMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Extra result fields (JSON text) as a map; null when there are none. */
    public static HashMap convert(String json) {
        return json == null ? null : parseParams(json);
    }

    public static String toJsonString(HashMap map) {
        return toJsonObject(map).toString();
    }

    public static JSONObject toJsonObject(HashMap map) {
        return new JSONObject(map);
    }
}

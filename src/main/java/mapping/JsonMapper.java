/*
 * Turns a bean into a JSONObject by reflection, keyed by each public field's @JsonKey value;
 * getFields() sees only public fields, inherited ones included. Strings are stored as they are,
 * while any other non-null value is mapped again with its runtime class and stored as JSON text,
 * not as a nested object.
 */
package mapping;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes the non-null @JsonKey fields of a bean; a nested bean is written as its JSON text. */
public final class JsonMapper {
    private final Class type;

    public JsonMapper(Class type) {
        this.type = type;
    }

    public JSONObject toJson(Object bean) throws JSONException {
        JSONObject json = new JSONObject();
        for (Field field : type.getFields()) {
            JsonKey key = field.getAnnotation(JsonKey.class);
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                throw new JSONException(e.toString());
            }
            if (key != null && value != null) {
                json.put(key.value(), value instanceof String ? value : new JsonMapper(value.getClass()).toJson(value).toString());
            }
        }
        return json;
    }
}

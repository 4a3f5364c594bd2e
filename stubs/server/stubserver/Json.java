// Part of the stub server (see StubServer): small helpers to build and read JSON:API documents.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class Json {
    private Json() {}

    static JsonElement of(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) a.add(of(o));
            return a;
        }
        if (v instanceof Object[]) return of(java.util.Arrays.asList((Object[]) v));
        return new JsonPrimitive(v.toString());
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) j.add((String) kv[i], of(kv[i + 1]));
        }
        return j;
    }

    static JsonArray a(Object... v) {
        return (JsonArray) of(java.util.Arrays.asList(v));
    }

    /** A resource object {type, id, attributes}. */
    static JsonObject res(String type, Object id, JsonObject attributes) {
        return o("type", type, "id", String.valueOf(id), "attributes", attributes);
    }

    static JsonObject ref(JsonObject resource) {
        return o("type", resource.get("type"), "id", resource.get("id"));
    }

    static JsonObject ref(String type, Object id) {
        return o("type", type, "id", String.valueOf(id));
    }

    /** Sets a to-one (JsonObject/null) or to-many (Collection) relationship on a resource. */
    static JsonObject rel(JsonObject resource, String name, Object target) {
        JsonObject rels = resource.has("relationships") ? resource.getAsJsonObject("relationships") : new JsonObject();
        JsonElement data;
        if (target instanceof Collection) {
            JsonArray arr = new JsonArray();
            for (Object t : (Collection<?>) target) arr.add(ref((JsonObject) t));
            data = arr;
        } else {
            data = target == null ? JsonNull.INSTANCE : ref((JsonObject) target);
        }
        JsonObject r = new JsonObject();
        r.add("data", data);
        rels.add(name, r);
        resource.add("relationships", rels);
        return resource;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject attrs(JsonObject resource) {
        if (resource == null) return new JsonObject();
        return resource.has("attributes") && resource.get("attributes").isJsonObject()
                ? resource.getAsJsonObject("attributes") : new JsonObject();
    }

    /** The id of a to-one relationship, or null. */
    static String relId(JsonObject resource, String name) {
        try {
            JsonElement d = resource.getAsJsonObject("relationships").getAsJsonObject(name).get("data");
            return d.isJsonObject() ? str(d.getAsJsonObject(), "id") : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Ids of a to-many relationship. */
    static java.util.List<String> relIds(JsonObject resource, String name) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        try {
            for (JsonElement e : resource.getAsJsonObject("relationships").getAsJsonObject(name).getAsJsonArray("data")) {
                ids.add(str(e.getAsJsonObject(), "id"));
            }
        } catch (RuntimeException ignored) {
            // no such relationship
        }
        return ids;
    }

    /** Collects the included resources of a response document, once per type and id. */
    static final class Included {
        final Map<String, JsonObject> byKey = new LinkedHashMap<>();

        void add(JsonObject resource) {
            byKey.putIfAbsent(str(resource, "type") + "/" + str(resource, "id"), resource);
        }

        JsonArray array() {
            JsonArray a = new JsonArray();
            byKey.values().forEach(a::add);
            return a;
        }
    }

    static JsonObject document(JsonElement data, Included included) {
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        if (included != null) doc.add("included", included.array());
        return doc;
    }

    static JsonObject errors(int status, String code, String title, String detail) {
        return o("errors", a(o("status", String.valueOf(status), "code", code, "title", title, "detail", detail)));
    }
}

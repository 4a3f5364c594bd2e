// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: a raw JSON value kept unparsed.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.io.Serializable;

/** Holds one JSON value as text until a caller reads it with the adapter of its choice. */
public final class JsonBuffer implements Serializable {
    private final String json;

    public JsonBuffer(String json) {
        this.json = json;
    }

    public static <R> JsonBuffer create(JsonAdapter<R> adapter, R value) {
        return new JsonBuffer(adapter.toJson(value));
    }

    /** Parses the held JSON; malformed or mismatched JSON throws JsonDataException. */
    public <R> R get(JsonAdapter<R> adapter) {
        try {
            return adapter.fromJson(json);
        } catch (IOException e) {
            throw new JsonDataException(e);
        }
    }

    public String toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json;
    }
}

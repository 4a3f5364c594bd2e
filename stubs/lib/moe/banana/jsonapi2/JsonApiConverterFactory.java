// Stand-in for moe.banana:jsonapi2-retrofit (JSON:API converter for Retrofit), not served by Maven Central.
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts JSON:API bodies with a Moshi built with ResourceAdapterFactory: ObjectDocument,
 * ArrayDocument and Document as they are; a Resource as a document's single data; Resource[] and
 * List (or Collection) of resources as a document's data array. Other types are left to the next
 * converter.
 */
public final class JsonApiConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/vnd.api+json");
    private final Moshi moshi;

    private JsonApiConverterFactory(Moshi moshi) {
        this.moshi = moshi;
    }

    public static JsonApiConverterFactory create(Moshi moshi) {
        return new JsonApiConverterFactory(moshi);
    }

    /** The resource class of an array or a List / Collection of resources, or null. */
    private static Class<?> elementOf(Type type) {
        Class<?> raw = Types.getRawType(type);
        Type element = null;
        if (raw.isArray()) element = raw.getComponentType();
        else if ((raw == List.class || raw == Collection.class) && type instanceof ParameterizedType) {
            element = ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        if (element == null) return null;
        Class<?> elementRaw = Types.getRawType(element);
        return Resource.class.isAssignableFrom(elementRaw) ? elementRaw : null;
    }

    @Override
    public Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = Types.getRawType(type);
        if (Document.class.isAssignableFrom(raw)) {
            JsonAdapter<Document> adapter = moshi.adapter(type);
            return body -> read(adapter, body);
        }
        if (Resource.class.isAssignableFrom(raw)) {
            JsonAdapter<Document> adapter = moshi.adapter(Types.newParameterizedType(ObjectDocument.class, raw));
            return body -> ((ObjectDocument<?>) read(adapter, body)).get();
        }
        Class<?> element = elementOf(type);
        if (element == null) return null;
        JsonAdapter<Document> adapter = moshi.adapter(Types.newParameterizedType(ArrayDocument.class, element));
        if (!raw.isArray()) return body -> read(adapter, body);
        return body -> {
            ArrayDocument<?> document = (ArrayDocument<?>) read(adapter, body);
            return document.toArray((Object[]) Array.newInstance(element, document.size()));
        };
    }

    private static Document read(JsonAdapter<Document> adapter, okhttp3.ResponseBody body) throws java.io.IOException {
        try (okhttp3.ResponseBody b = body) {
            return adapter.fromJson(JsonReader.of(b.source()));
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        Class<?> raw = Types.getRawType(type);
        if (Document.class.isAssignableFrom(raw)) {
            JsonAdapter<Object> adapter = moshi.adapter(type);
            return value -> write(writer -> adapter.toJson(writer, value));
        }
        if (Resource.class.isAssignableFrom(raw)) {
            JsonAdapter<Object> adapter = moshi.adapter((Type) raw);
            return value -> write(writer -> {
                adapter.toJson(writer.beginObject().name("data"), value);
                writer.endObject();
            });
        }
        Class<?> element = elementOf(type);
        if (element == null) return null;
        JsonAdapter<Object> adapter = moshi.adapter((Type) element);
        return value -> write(writer -> {
            writer.beginObject().name("data").beginArray();
            for (Object resource : raw.isArray() ? java.util.Arrays.asList((Object[]) value) : (Collection<?>) value) {
                adapter.toJson(writer, resource);
            }
            writer.endArray().endObject();
        });
    }

    private interface Body {
        void writeTo(JsonWriter writer) throws java.io.IOException;
    }

    private static RequestBody write(Body body) throws java.io.IOException {
        Buffer buffer = new Buffer();
        JsonWriter writer = JsonWriter.of(buffer);
        body.writeTo(writer);
        writer.close();
        return RequestBody.create(buffer.readByteString(), MEDIA_TYPE);
    }
}

// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: the Moshi adapters for resources and documents.
package moe.banana.jsonapi2;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okio.Buffer;

/**
 * Moshi factory for JSON:API. Resources: {type, id, attributes, relationships, meta, links}; the
 * attributes are the non-static, non-transient fields of the class (names from @Json), read and
 * written with Moshi's adapter for each field type; HasOne / HasMany fields are relationships.
 * The class of a resource is chosen by its "type" among the registered classes. Documents
 * (ObjectDocument, ArrayDocument, Document) read and write data, included, meta, links, errors;
 * included resources of unregistered types are skipped. JsonBuffer holds any raw JSON value.
 */
public final class ResourceAdapterFactory implements JsonAdapter.Factory {
    private final Map<String, Class<? extends Resource>> types;
    private final Map<Class<?>, List<Binding>> bindings = new ConcurrentHashMap<>();

    private ResourceAdapterFactory(Map<String, Class<? extends Resource>> types) {
        this.types = types;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, Class<? extends Resource>> types = new HashMap<>();

        @SafeVarargs
        public final Builder add(Class<? extends Resource>... classes) {
            for (Class<? extends Resource> cls : classes) {
                JsonApi annotation = cls.getAnnotation(JsonApi.class);
                if (annotation == null) {
                    throw new IllegalArgumentException(cls.getName() + " has no @JsonApi annotation");
                }
                Class<?> previous = types.put(annotation.type(), cls);
                if (previous != null && previous != cls) {
                    throw new IllegalArgumentException("JSON:API type \"" + annotation.type() + "\" is declared by both "
                            + previous.getName() + " and " + cls.getName());
                }
            }
            return this;
        }

        public ResourceAdapterFactory build() {
            return new ResourceAdapterFactory(new HashMap<>(types));
        }
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) return null;
        Class<?> raw = Types.getRawType(type);
        if (raw == JsonBuffer.class) return new JsonBufferAdapter().nullSafe();
        if (Resource.class.isAssignableFrom(raw)) return new ResourceAdapter(raw, moshi).nullSafe();
        if (Document.class.isAssignableFrom(raw)) {
            Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Resource.class;
            return new DocumentAdapter(raw, Types.getRawType(element), moshi).nullSafe();
        }
        return null;
    }

    // ---- resources ----

    private static final class Binding {
        final Field field;
        final String name;
        final int kind; // 0 attribute, 1 HasOne, 2 HasMany
        JsonAdapter<Object> adapter;

        Binding(Field field) {
            this.field = field;
            Json json = field.getAnnotation(Json.class);
            this.name = json != null && !Json.UNSET_NAME.equals(json.name()) ? json.name() : field.getName();
            this.kind = HasOne.class.isAssignableFrom(field.getType()) ? 1 : HasMany.class.isAssignableFrom(field.getType()) ? 2 : 0;
        }

        JsonAdapter<Object> adapter(Moshi moshi) {
            if (adapter == null) adapter = moshi.adapter(field.getGenericType());
            return adapter;
        }
    }

    private List<Binding> bindings(Class<?> cls) {
        List<Binding> list = bindings.get(cls);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Resource.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                if (field.isAnnotationPresent(Json.class) && field.getAnnotation(Json.class).ignore()) continue;
                field.setAccessible(true);
                list.add(new Binding(field));
            }
        }
        list = Collections.unmodifiableList(list);
        bindings.put(cls, list);
        return list;
    }

    /** The registered class for a type, or the expected class when the type is not registered as a subtype of it. */
    private Class<?> classFor(String type, Class<?> expected) {
        Class<?> cls = types.get(type);
        if (cls != null && expected.isAssignableFrom(cls)) return cls;
        if (!Modifier.isAbstract(expected.getModifiers())) return expected;
        throw new JsonDataException("No resource class registered for JSON:API type \"" + type + "\"");
    }

    private static String peekType(JsonReader reader) throws IOException {
        try (JsonReader peek = reader.peekJson()) {
            peek.beginObject();
            while (peek.hasNext()) {
                if ("type".equals(peek.nextName())) return peek.nextString();
                peek.skipValue();
            }
        }
        throw new JsonDataException("Resource object without \"type\" at " + reader.getPath());
    }

    private static JsonBuffer readBuffer(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
        return new JsonBuffer(reader.nextSource().readUtf8());
    }

    private static void writeBuffer(JsonWriter writer, String name, JsonBuffer buffer) throws IOException {
        if (buffer != null) writer.name(name).value(new Buffer().writeUtf8(buffer.toJson()));
    }

    private static void writeNull(JsonWriter writer, String name) throws IOException {
        boolean serializeNulls = writer.getSerializeNulls();
        writer.setSerializeNulls(true);
        writer.name(name).nullValue();
        writer.setSerializeNulls(serializeNulls);
    }

    private static ResourceIdentifier readIdentifier(JsonReader reader) throws IOException {
        ResourceIdentifier identifier = new ResourceIdentifier();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("type".equals(name)) identifier.setType(reader.nextString());
            else if ("id".equals(name)) identifier.setId(reader.nextString());
            else reader.skipValue();
        }
        reader.endObject();
        return identifier;
    }

    private static void writeIdentifier(JsonWriter writer, ResourceIdentifier identifier) throws IOException {
        writer.beginObject().name("type").value(identifier.getType()).name("id").value(identifier.getId()).endObject();
    }

    Resource readResource(JsonReader reader, Class<?> expected, Moshi moshi) throws IOException {
        String type = peekType(reader);
        Class<?> cls = classFor(type, expected);
        Resource resource;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            resource = (Resource) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName() + " (a no-argument constructor is needed)", e);
        }
        Map<String, Binding> byName = new HashMap<>();
        for (Binding binding : bindings(cls)) byName.put(binding.name, binding);
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "type": resource.setType(reader.nextString()); break;
                case "id": resource.setId(reader.peek() == JsonReader.Token.NULL ? reader.<String>nextNull() : reader.nextString()); break;
                case "meta": resource.setMeta(readBuffer(reader)); break;
                case "links": resource.setLinks(readBuffer(reader)); break;
                case "attributes": readAttributes(reader, resource, byName, moshi); break;
                case "relationships": readRelationships(reader, resource, byName); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return resource;
    }

    private static void readAttributes(JsonReader reader, Resource resource, Map<String, Binding> byName, Moshi moshi) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue(); return; }
        reader.beginObject();
        while (reader.hasNext()) {
            Binding binding = byName.get(reader.nextName());
            if (binding == null || binding.kind != 0 || (reader.peek() == JsonReader.Token.NULL && binding.field.getType().isPrimitive())) {
                reader.skipValue();
                continue;
            }
            set(binding, resource, binding.adapter(moshi).fromJson(reader));
        }
        reader.endObject();
    }

    private static void readRelationships(JsonReader reader, Resource resource, Map<String, Binding> byName) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue(); return; }
        reader.beginObject();
        while (reader.hasNext()) {
            Binding binding = byName.get(reader.nextName());
            if (binding == null || binding.kind == 0) {
                reader.skipValue();
                continue;
            }
            Object relationship = binding.kind == 1 ? new HasOne<>() : new HasMany<>();
            reader.beginObject();
            while (reader.hasNext()) {
                if (!"data".equals(reader.nextName())) {
                    reader.skipValue();
                } else if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue();
                } else if (binding.kind == 1) {
                    ((HasOne<?>) relationship).set(readIdentifier(reader));
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) ((HasMany<?>) relationship).add(readIdentifier(reader));
                    reader.endArray();
                }
            }
            reader.endObject();
            set(binding, resource, relationship);
        }
        reader.endObject();
    }

    private static void set(Binding binding, Object target, Object value) {
        try {
            binding.field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void writeResource(JsonWriter writer, Resource resource, Moshi moshi) throws IOException {
        writer.beginObject();
        writer.name("type").value(resource.getType());
        if (resource.getId() != null) writer.name("id").value(resource.getId());
        Map<Binding, Object> attributes = new LinkedHashMap<>();
        Map<Binding, Object> relationships = new LinkedHashMap<>();
        for (Binding binding : bindings(resource.getClass())) {
            Object value;
            try {
                value = binding.field.get(resource);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null && (binding.kind != 0 || !writer.getSerializeNulls())) continue;
            (binding.kind == 0 ? attributes : relationships).put(binding, value);
        }
        if (!attributes.isEmpty()) {
            writer.name("attributes").beginObject();
            for (Map.Entry<Binding, Object> e : attributes.entrySet()) {
                writer.name(e.getKey().name);
                if (e.getValue() == null) writer.nullValue();
                else e.getKey().adapter(moshi).toJson(writer, e.getValue());
            }
            writer.endObject();
        }
        if (!relationships.isEmpty()) {
            writer.name("relationships").beginObject();
            for (Map.Entry<Binding, Object> e : relationships.entrySet()) {
                writer.name(e.getKey().name).beginObject();
                if (e.getValue() instanceof HasOne) {
                    ResourceIdentifier linkage = ((HasOne<?>) e.getValue()).get();
                    if (linkage == null) writeNull(writer, "data");
                    else writeIdentifier(writer.name("data"), linkage);
                } else {
                    writer.name("data").beginArray();
                    for (ResourceIdentifier linkage : (HasMany<?>) e.getValue()) writeIdentifier(writer, linkage);
                    writer.endArray();
                }
                writer.endObject();
            }
            writer.endObject();
        }
        writeBuffer(writer, "meta", resource.getMeta());
        writeBuffer(writer, "links", resource.getLinks());
        writer.endObject();
    }

    private final class ResourceAdapter extends JsonAdapter<Object> {
        private final Class<?> expected;
        private final Moshi moshi;

        ResourceAdapter(Class<?> expected, Moshi moshi) {
            this.expected = expected;
            this.moshi = moshi;
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            return readResource(reader, expected, moshi);
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            writeResource(writer, (Resource) value, moshi);
        }
    }

    // ---- documents ----

    private final class DocumentAdapter extends JsonAdapter<Document> {
        private final Class<?> documentClass;
        private final Class<?> elementClass;
        private final Moshi moshi;

        DocumentAdapter(Class<?> documentClass, Class<?> elementClass, Moshi moshi) {
            this.documentClass = documentClass;
            this.elementClass = Resource.class.isAssignableFrom(elementClass) ? elementClass : Resource.class;
            this.moshi = moshi;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public Document fromJson(JsonReader reader) throws IOException {
            List<Resource> data = null;
            Resource single = null;
            List<Resource> included = new ArrayList<>();
            JsonBuffer meta = null, links = null;
            List<Error> errors = new ArrayList<>();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "data":
                        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                            data = new ArrayList<>();
                            reader.beginArray();
                            while (reader.hasNext()) data.add(readResource(reader, elementClass, moshi));
                            reader.endArray();
                        } else if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue();
                        } else {
                            single = readResource(reader, elementClass, moshi);
                        }
                        break;
                    case "included":
                        reader.beginArray();
                        while (reader.hasNext()) {
                            if (types.containsKey(peekType(reader))) included.add(readResource(reader, Resource.class, moshi));
                            else reader.skipValue();
                        }
                        reader.endArray();
                        break;
                    case "meta": meta = readBuffer(reader); break;
                    case "links": links = readBuffer(reader); break;
                    case "errors":
                        errors.addAll(moshi.<List<Error>>adapter(Types.newParameterizedType(List.class, Error.class)).fromJson(reader));
                        break;
                    default: reader.skipValue();
                }
            }
            reader.endObject();
            Document document;
            boolean array = ArrayDocument.class.isAssignableFrom(documentClass)
                    || (documentClass == Document.class && data != null);
            if (array) {
                ArrayDocument arrayDocument = new ArrayDocument();
                if (data != null) arrayDocument.addAll(data);
                else if (single != null) arrayDocument.add(single);
                document = arrayDocument;
            } else {
                if (data != null) throw new JsonDataException("Expected one resource as data but found an array at " + reader.getPath());
                document = new ObjectDocument(single);
            }
            for (Resource resource : included) document.addInclude(resource);
            document.setMeta(meta);
            document.setLinks(links);
            document.getErrors().addAll(errors);
            return document;
        }

        @Override
        public void toJson(JsonWriter writer, Document document) throws IOException {
            writer.beginObject();
            if (document instanceof ArrayDocument) {
                writer.name("data").beginArray();
                for (Resource resource : document.data()) writeResource(writer, resource, moshi);
                writer.endArray();
            } else if (!document.data().isEmpty()) {
                writeResource(writer.name("data"), document.data().get(0), moshi);
            } else if (!document.hasError()) {
                writeNull(writer, "data");
            }
            if (!document.getIncluded().isEmpty()) {
                writer.name("included").beginArray();
                for (Resource resource : document.getIncluded()) writeResource(writer, resource, moshi);
                writer.endArray();
            }
            writeBuffer(writer, "meta", document.getMeta());
            writeBuffer(writer, "links", document.getLinks());
            if (document.hasError()) {
                writer.name("errors");
                moshi.<List<Error>>adapter(Types.newParameterizedType(List.class, Error.class)).toJson(writer, document.getErrors());
            }
            writer.endObject();
        }
    }

    private static final class JsonBufferAdapter extends JsonAdapter<JsonBuffer> {
        @Override
        public JsonBuffer fromJson(JsonReader reader) throws IOException {
            return readBuffer(reader);
        }

        @Override
        public void toJson(JsonWriter writer, JsonBuffer value) throws IOException {
            writer.value(new Buffer().writeUtf8(value.toJson()));
        }
    }
}

// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: a JSON:API top-level document.
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Primary data (in ObjectDocument / ArrayDocument), the included resources, meta, links and errors.
 * Relationships resolve against a document's data and included resources by type and id.
 */
public abstract class Document implements Serializable {
    private final Map<String, Resource> included = new LinkedHashMap<>();
    private final List<Error> errors = new ArrayList<>();
    private JsonBuffer meta;
    private JsonBuffer links;

    static String key(String type, String id) {
        return type + '\u0000' + id;
    }

    /** Adds (or replaces, by type and id) an included resource and binds it to this document. */
    public boolean addInclude(Resource resource) {
        resource.setDocument(this);
        return included.put(key(resource.getType(), resource.getId()), resource) == null;
    }

    public List<Resource> getIncluded() {
        return new ArrayList<>(included.values());
    }

    /** The primary or included resource with this type and id, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Resource> T find(String type, String id) {
        for (Resource resource : data()) {
            if (resource != null && type != null && type.equals(resource.getType()) && id != null && id.equals(resource.getId())) {
                return (T) resource;
            }
        }
        return (T) included.get(key(type, id));
    }

    public <T extends Resource> T find(ResourceIdentifier identifier) {
        return identifier == null ? null : find(identifier.getType(), identifier.getId());
    }

    abstract List<? extends Resource> data();

    public JsonBuffer getMeta() {
        return meta;
    }

    public void setMeta(JsonBuffer meta) {
        this.meta = meta;
    }

    public JsonBuffer getLinks() {
        return links;
    }

    public void setLinks(JsonBuffer links) {
        this.links = links;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public boolean hasError() {
        return !errors.isEmpty();
    }
}

// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: a to-one relationship.
package moe.banana.jsonapi2;

import java.io.Serializable;

/** Holds the {type, id} of the related resource; get(document) looks the resource up there. */
public class HasOne<T extends Resource> implements Serializable {
    private ResourceIdentifier linkage;

    public HasOne() {
    }

    public HasOne(String type, String id) {
        this.linkage = new ResourceIdentifier(type, id);
    }

    public HasOne(ResourceIdentifier resource) {
        set(resource);
    }

    public void set(ResourceIdentifier resource) {
        linkage = resource == null ? null : new ResourceIdentifier(resource);
    }

    /** The identifier of the related resource, or null for an empty relationship. */
    public ResourceIdentifier get() {
        return linkage;
    }

    /** The related resource from the document's data or included resources, or null. */
    public T get(Document document) {
        return document == null ? null : document.<T>find(linkage);
    }
}

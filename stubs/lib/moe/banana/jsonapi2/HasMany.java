// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: a to-many relationship.
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Holds the {type, id} list of the related resources; get(document) looks them up there. */
public class HasMany<T extends Resource> implements Iterable<ResourceIdentifier>, Serializable {
    private final List<ResourceIdentifier> linkages = new ArrayList<>();

    public HasMany() {
    }

    public HasMany(ResourceIdentifier... resources) {
        for (ResourceIdentifier resource : resources) add(resource);
    }

    public boolean add(ResourceIdentifier resource) {
        return linkages.add(new ResourceIdentifier(resource));
    }

    public boolean remove(ResourceIdentifier resource) {
        return linkages.remove(resource);
    }

    public ResourceIdentifier get(int index) {
        return linkages.get(index);
    }

    public int size() {
        return linkages.size();
    }

    @Override
    public Iterator<ResourceIdentifier> iterator() {
        return linkages.iterator();
    }

    /** The related resources found in the document's data or included resources, in order; unresolved ones are left out. */
    public List<T> get(Document document) {
        List<T> resources = new ArrayList<>();
        if (document == null) return resources;
        for (ResourceIdentifier linkage : linkages) {
            T resource = document.find(linkage);
            if (resource != null) resources.add(resource);
        }
        return resources;
    }
}

// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: a {type, id} pair.
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.Objects;

public class ResourceIdentifier implements Serializable {
    private String type;
    private String id;

    public ResourceIdentifier() {
    }

    public ResourceIdentifier(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public ResourceIdentifier(ResourceIdentifier identifier) {
        this(identifier.getType(), identifier.getId());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Equal when both have an id and type and id match; without an id only to itself. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceIdentifier) || getId() == null) return false;
        ResourceIdentifier other = (ResourceIdentifier) o;
        return getId().equals(other.getId()) && Objects.equals(getType(), other.getType());
    }

    @Override
    public int hashCode() {
        return getId() == null ? System.identityHashCode(this) : Objects.hash(getType(), getId());
    }

    @Override
    public String toString() {
        return getType() + ":" + getId();
    }
}

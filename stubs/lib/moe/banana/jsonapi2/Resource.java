// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: base of every resource model.
package moe.banana.jsonapi2;

/**
 * A JSON:API resource. Subclass fields are its attributes (Moshi, @Json names) and its
 * relationships (HasOne / HasMany fields). Its type comes from @JsonApi unless set explicitly.
 * The document it was read from (or added to) resolves its relationships.
 */
public abstract class Resource extends ResourceIdentifier {
    private Document document;
    private JsonBuffer meta;
    private JsonBuffer links;

    @Override
    public String getType() {
        String type = super.getType();
        if (type != null) return type;
        JsonApi annotation = getClass().getAnnotation(JsonApi.class);
        return annotation == null ? null : annotation.type();
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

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
}

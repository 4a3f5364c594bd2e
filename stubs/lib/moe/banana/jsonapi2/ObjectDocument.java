// Stand-in for moe.banana:jsonapi2 (JSON:API on Moshi), not served by Maven Central: a document with one resource as data.
package moe.banana.jsonapi2;

import java.util.Collections;
import java.util.List;

public class ObjectDocument<T extends Resource> extends Document {
    private T data;

    public ObjectDocument() {
    }

    public ObjectDocument(T data) {
        set(data);
    }

    /** Sets the primary data and binds it to this document. */
    public void set(T data) {
        this.data = data;
        if (data != null) data.setDocument(this);
    }

    public T get() {
        return data;
    }

    public boolean isNull() {
        return data == null;
    }

    @Override
    List<? extends Resource> data() {
        return data == null ? Collections.<Resource>emptyList() : Collections.singletonList(data);
    }
}

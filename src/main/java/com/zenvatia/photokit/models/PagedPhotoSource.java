package com.zenvatia.photokit.models;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

/**
 * A photo source that loads its photos page by page, following the links of the last response.
 */
public abstract class PagedPhotoSource extends PhotoSource {

    private String next;
    private String prev;
    private String first;
    private String last;

    /**
     * Loads the page behind the next link, or returns null when there is none.
     */
    public abstract Observable<List<Photo>> page(Context context);

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setLast(String last) {
        this.last = last;
    }
}

/*
 * Abstract base for sources of albums. Subclasses report their source type and login state and
 * handle login and logout. Paging stays off unless a subclass overrides isPagedSource.
 */
package com.zenvatia.photokit.models;

import android.app.Activity;
import android.content.Context;

import com.galvaren.core.models.SourceTypeEnum;

import io.reactivex.Completable;

/**
 * Base class for a source of albums and their content.
 */
public abstract class Source {
    /**
     * ApiPhotoSource uses this as both the id and the name of its single album.
     */
    public static final String ALL = "All";
    public static final String ROOT = "Root";

    public abstract SourceTypeEnum getSourceType();

    public abstract boolean isLoggedIn(Context context);

    public abstract Completable login(Activity activity);

    public abstract void logOut(Context context);

    public boolean isPagedSource() {
        return false;
    }

}

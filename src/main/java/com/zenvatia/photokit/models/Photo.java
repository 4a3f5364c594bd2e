/*
 * A photo model created from an image Uri and a thumbnail Uri for a given source type. It adds
 * orientation, selection and main-photo flags on top of BasePhoto.
 */
package com.zenvatia.photokit.models;

import android.net.Uri;

import com.galvaren.core.models.BasePhoto;
import com.galvaren.core.models.SourceTypeEnum;

import java.io.Serializable;

public class Photo extends BasePhoto implements Serializable {

    private int mOrientation;

    private boolean mIsSelected;
    private boolean isMainPhoto = false;

    public Photo(String id, Uri uri, Uri thumbnail, SourceTypeEnum sourceType) {
        // Both Uris are stored as strings, so a null uri or thumbnail throws NullPointerException.
        // The remaining BasePhoto fields start as null or 0.
        super(id, uri.toString(), thumbnail.toString(), sourceType, null, null, null, 0, 0, null, null, null);
    }

    public int getOrientation() {
        return this.mOrientation;
    }

    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public boolean isMainPhoto() {
        return isMainPhoto;
    }

    public void setMainPhoto(boolean mainPhoto) {
        isMainPhoto = mainPhoto;
    }
}

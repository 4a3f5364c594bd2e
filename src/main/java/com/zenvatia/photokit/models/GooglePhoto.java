/*
 * A Google-sourced photo whose source type is fixed and whose print score is set once at
 * construction; GooglePhotosSource gives HIGH only for the exact text "HIGH", LOW otherwise.
 */
package com.zenvatia.photokit.models;

import android.net.Uri;

import com.galvaren.core.models.SourceTypeEnum;
import com.zenvatia.photokit.models.googlephotos.QualityScore;

public class GooglePhoto extends Photo {

    private final QualityScore printScore;

    public GooglePhoto(String id, Uri uri, Uri thumbnail, QualityScore printScore) {
        super(id, uri, thumbnail, SourceTypeEnum.GOOGLE);
        this.printScore = printScore;
    }

    public QualityScore getPrintScore() {
        return printScore;
    }
}

/*
 * Defines the photo source tabs. Each tab pairs a name string and an icon resource with an
 * optional core source type, id prefix and template type, any of which can be null. getSourceTypes
 * builds the list of tabs to show. It takes the order from remote settings when one is given, and
 * declaration order otherwise. It then removes the sticker, gift and voucher tabs when their
 * features are off. Names in the remote order are matched to enum constant names after trimming,
 * and unknown names are skipped.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galvaren.core.models.SourceTypeEnum;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.util.FixedProductUtils;
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum EnumSourceType {
    // This is the enum containing source types.
    // You will have to add/modify/delete this in order to add/modify/delete a source type.
    //      <name_for_source_type>(<name_string_resource>, <ic_res>, <source_type>, <id_prefix>, <template_type>),
    LOCAL(R.string.source_local_photo, R.drawable.ic_photosource_local, SourceTypeEnum.LOCAL, null, null),
    STICKERS(R.string.source_stickers, R.drawable.ic_photosource_sticker, null, null, null),
    GIFTS(R.string.source_gifts, R.drawable.ic_photosource_gift, null, null, null),
    FACEBOOK(R.string.source_facebook, R.drawable.ic_photosource_facebook, SourceTypeEnum.FACEBOOK, null, null),
    INSTAGRAM(R.string.source_instagram, R.drawable.ic_photosource_instagram, SourceTypeEnum.INSTAGRAM, null, null),
    GOOGLE_PHOTOS(R.string.source_google_photos, R.drawable.ic_photosource_google_photos, SourceTypeEnum.GOOGLE, null, null),
    /**
     * WALL_ART and COOKIE_DESIGNS share the API_PHOTO source type, so their id prefix and template
     * type are the only fields that tell them apart.
     */
    WALL_ART(R.string.source_wall_art, R.drawable.ic_photosource_wall_art, SourceTypeEnum.API_PHOTO, "designer_", "art-prints"),
    VOUCHER(R.string.source_voucher, R.drawable.ic_photosource_voucher, null, null, null),
    COOKIE_DESIGNS(R.string.source_cookie_designs, R.drawable.ic_cookie, SourceTypeEnum.API_PHOTO, "edible_", "art-prints-cookies");

    /**
     * These fields are set only in the constructor and read through the getters below.
     */
    int nameRes;
    int mIcRes;

    @Nullable
    SourceTypeEnum mSourceType;

    @Nullable
    final String idPrefix;

    @Nullable
    final String templateType;

    EnumSourceType(int name, int icRes, @Nullable SourceTypeEnum sourceType,
                   @Nullable String prefix, @Nullable String templateType) {

        nameRes = name;
        mIcRes = icRes;
        mSourceType = sourceType;
        idPrefix = prefix;
        this.templateType = templateType;
    }


    public int getNameRes() {
        return nameRes;
    }

    public SourceTypeEnum getSourceType() {
        return mSourceType;
    }

    public int getIcRes() {
        return mIcRes;
    }

    public String getIdPrefix() {
        return idPrefix;
    }

    public String getTemplateType() {
        return templateType;
    }

    @NotNull
    @Override
    public String toString() {
        // Every underscore becomes a space, so GOOGLE_PHOTOS prints as "GOOGLE PHOTOS". valueOf
        // does not accept that form back.
        return super.toString().replace("_", " ");
    }

    private static List<EnumSourceType> getAllEnumSourceTypesInOrder(Context context) {
        List<String> orderedList = FirebaseSettings.getOrderOfPhotoSources(context);
        // A null list means there is no remote order, so every constant is used in declaration
        // order.
        if (orderedList == null) {
            return new ArrayList<>(Arrays.asList(EnumSourceType.values()));
        }

        List<EnumSourceType> sourceTypeOrderedList = new ArrayList<>();
        // Example: a remote list of " FACEBOOK", "LOCAL", "UNKNOWN" gives FACEBOOK then LOCAL. The
        // trim removes the leading space, and the unknown name throws and is only printed.
        // Constants missing from the remote list are left out, and an enabled name listed twice
        // appears twice.
        for (String sourceString : orderedList) {
            try {
                EnumSourceType value = EnumSourceType.valueOf(sourceString.trim());
                sourceTypeOrderedList.add(value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            }
        }
        return sourceTypeOrderedList;
    }

    /**
     * We should list the source type view that enabled for the current customer.
     *
     * @return A list of enabled source type
     */
    public static List<EnumSourceType> getSourceTypes(Context context) {
        // Both branches return a new mutable list, so removing entries leaves the enum untouched.
        // removeAll drops every occurrence, so a disabled name listed twice remotely does not
        // appear.
        List<EnumSourceType> sourceTypeList = getAllEnumSourceTypesInOrder(context);

        // These checks run after ordering, so a disabled tab is removed even when the remote order
        // lists it.
        if (!FixedProductUtils.Companion.isStickerTabEnabled(context)) {
            sourceTypeList.removeAll(Collections.singleton(EnumSourceType.STICKERS));
        }
        if (!FixedProductUtils.Companion.isGiftTabEnabled(context)) {
            sourceTypeList.removeAll(Collections.singleton(EnumSourceType.GIFTS));
        }

        if (!FixedProductUtils.Companion.isVoucherTabEnabled(context)) {
            sourceTypeList.removeAll(Collections.singleton(EnumSourceType.VOUCHER));
        }


        // A remote list that is empty, or that has no valid names, gives an empty result.
        return sourceTypeList;
    }

}

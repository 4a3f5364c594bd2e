/*
 * Maps a JSON:API resource of type "content" into plain attribute fields and two to-many
 * relationships, print services and content territories, through Moshi @Json names. Attribute
 * getters return the parsed values as they are. The relationship getters resolve their stored
 * references against the document that holds this resource, obtained with getDocument(). Instances
 * are Serializable.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import com.galvaren.printicularsdk.model.jsonapi.V2PrintService;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "content")
public class Content extends Resource implements Serializable {

    @Json(name = "name")
    String name;

    /**
     * Read by both getPromoType and getContentType, and written by both setPromoType and
     * setContentType, so the two pairs can be used in place of each other.
     */
    @Json(name = "contentType")
    String contentType;

    @Json(name = "timeZone")
    String timeZone;

    @Json(name = "startDate")
    String startDate;

    @Json(name = "endDate")
    String endDate;

    @Json(name = "crossSell")
    CrossSell crossSell;

    @Json(name = "standardAppNotification")
    StandardAppNotification appNotification;

    @Json(name = "content")
    ContentData contentData;

    /**
     * Holds only references to related resources; getPrintServices turns them into objects.
     */
    @Json(name = "printServices")
    private HasMany<V2PrintService> printServices;

    @Json(name = "contentTerritories")
    private HasMany<ContentTerritory> contentTerritories;

    /**
     * Returns null, not an empty list, when the payload carried no printServices relationship.
     */
    public List<V2PrintService> getPrintServices() {
        if(printServices != null) return printServices.get(getDocument());
        return null;
    }

    /**
     * Same lookup as getPrintServices, and likewise null when the contentTerritories relationship
     * was absent.
     */
    public List<ContentTerritory> getContentTerritories() {
        if(contentTerritories != null) return contentTerritories.get(getDocument());
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Another name for the contentType value, kept in step with getContentType because both read
     * the same field.
     */
    public String getPromoType() {
        return contentType;
    }

    public void setPromoType(String contentType) {
        this.contentType = contentType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public CrossSell getCrossSell() {
        return crossSell;
    }

    public void setCrossSell(CrossSell crossSell) {
        this.crossSell = crossSell;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public StandardAppNotification getAppNotification() {
        return appNotification;
    }

    public void setAppNotification(StandardAppNotification appNotification) {
        this.appNotification = appNotification;
    }

    /**
     * No setter exists in this class, so this field is filled only when the JSON is parsed.
     */
    public ContentData getContentData() {
        return contentData;
    }
}

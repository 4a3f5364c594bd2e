/*
 * Holds one client's settings as decoded from a JSON:API "Client" resource. Plain string
 * attributes map one-to-one through Moshi's @Json names. Products, print services, template fonts
 * and template text colours arrive as to-many relationships. The relationship getters resolve
 * their identifiers against the document this resource was read from, so they return only objects
 * included in that same document. Setters replace values wholesale and do not validate them.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "Client")
public class V2Client extends Resource implements Serializable {
    @Json(name = "name")
    private String name;
    @Json(name = "storeLink")
    private String storeLink;
    @Json(name = "deeplinkRegister")
    private String deeplinkRegister;
    @Json(name = "deeplinkReset")
    private String deeplinkReset;
    @Json(name = "supportEmail")
    private String supportEmail;
    @Json(name = "supportUrl")
    private String supportUrl;
    @Json(name = "termsAndConditionsUrl")
    private String termsAndConditionsUrl;
    @Json(name = "privacyPolicyUrl")
    private String privacyPolicyUrl;
    @Json(name = "uploadBucket")
    private String uploadBucket;
    /**
     * Kept as the text that was delivered, so callers that need a number must parse it themselves.
     */
    @Json(name = "minFontSize")
    private String minFontSize;

    /**
     * Null when the response carries no templateTextFonts relationship; getTemplateFonts then
     * returns null rather than an empty list.
     */
    @Nullable
    @Json(name = "templateTextFonts")
    private HasMany<V2ClientTemplateTextFont> templateFonts;

    @Nullable
    @Json(name = "templateTextColors")
    private HasMany<V2ClientTemplateTextColor> templateTextColors;

    @Json(name = "paymentConfig")
    private PaymentConfig paymentConfig;
    @Json(name = "clientProducts")
    private HasMany<V2ClientProduct> clientProducts;
    @Json(name = "clientPrintServices")
    private HasMany<V2ClientPrintService> clientPrintServices;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public String getDeeplinkRegister() {
        return deeplinkRegister;
    }

    public void setDeeplinkRegister(String deeplinkRegister) {
        this.deeplinkRegister = deeplinkRegister;
    }

    public String getDeeplinkReset() {
        return deeplinkReset;
    }

    public void setDeeplinkReset(String deeplinkReset) {
        this.deeplinkReset = deeplinkReset;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getUploadBucket() {
        return uploadBucket;
    }

    public void setUploadBucket(String uploadBucket) {
        this.uploadBucket = uploadBucket;
    }

    public String getMinFontSize() {
        return minFontSize;
    }

    public void setMinFontSize(String minFontSize) {
        this.minFontSize = minFontSize;
    }


    /**
     * Replaces the relationship object itself. The referenced products must still be present in
     * this resource's document for getClientProducts to resolve them.
     */
    public void setClientProducts(HasMany<V2ClientProduct> clientProduct) {
        this.clientProducts = clientProduct;
    }

    /**
     * Resolves each identifier in the relationship against getDocument(). An absent relationship
     * gives null, not an empty list.
     */
    @Nullable
    public List<V2ClientProduct> getClientProducts () {
        if(clientProducts != null) {
            // HasMany.get looks each identifier up in the given document, so the result depends on
            // which resources that document holds.
            return clientProducts.get(getDocument());
        }
        return null;
    }

    public void setClientPrintServices(HasMany<V2ClientPrintService> clientPrintServices) {
        this.clientPrintServices = clientPrintServices;
    }

    /**
     * Same lookup as getClientProducts: null when the relationship is absent, otherwise the
     * services resolved from this resource's document.
     */
    @Nullable
    public List<V2ClientPrintService> getClientPrintServices () {
        if(clientPrintServices != null) {
            return clientPrintServices.get(getDocument());
        }
        return null;
    }

    /**
     * Resolution goes through the document; the result is null rather than empty when the server
     * sent no templateTextFonts relationship.
     */
    @Nullable
    public List<V2ClientTemplateTextFont> getTemplateFonts(){
        if(templateFonts != null) {
            return templateFonts.get(getDocument());
        }
        return null;
    }

    /**
     * Mirrors getTemplateFonts for colours, with the same null-when-absent rule.
     */
    @Nullable
    public List<V2ClientTemplateTextColor> getTemplateTextColors(){
        if(templateTextColors != null) {
            return templateTextColors.get(getDocument());
        }
        return null;
    }
}

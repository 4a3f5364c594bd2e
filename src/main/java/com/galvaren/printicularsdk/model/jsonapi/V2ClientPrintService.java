/*
 * Models the pairing of a client with a print service. It carries the support and legal links that
 * apply to that pairing, plus its payment settings. The print service and the client are to-one
 * relationships resolved through the document this resource belongs to. The print service's raw
 * identifier stays reachable even without looking the service up.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;
import moe.banana.jsonapi2.ResourceIdentifier;

@JsonApi(type = "ClientPrintService")
public class V2ClientPrintService extends Resource implements Serializable {
    @Json(name = "printService")
    private HasOne<V2PrintService> printService;
    @Json(name = "privacyPolicyUrl")
    private String privacyPolicyUrl;
    @Json(name = "supportUrl")
    private String supportUrl;
    @Json(name = "supportEmail")
    private String supportEmail;
    @Json(name = "termsAndConditionsUrl")
    private String termsAndConditionsUrl;
    @Json(name = "paymentConfig")
    private PaymentConfig paymentConfig;
    @Json(name = "client")
    private HasOne<V2Client> client;

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    @SuppressWarnings("unused")
    public void setPrintService(HasOne<V2PrintService> printService) {
        this.printService = printService;
    }

    /**
     * Null when the relationship is absent; otherwise the service is looked up by its identifier
     * in this resource's document.
     */
    @Nullable
    public V2PrintService getPrintService() {
        if(printService != null) {
            return printService.get(getDocument());
        }
        return null;
    }

    /**
     * The type and id of the related print service, known without the service being included.
     */
    @Nullable
    public ResourceIdentifier getPrintServiceResourceId() {
        // HasOne.get() with no argument yields only the stored identifier, so no document lookup
        // is involved.
        return printService == null ? null : printService.get();
    }

    /**
     * The client of this pairing, found in this resource's document.
     */
    @Nullable
    public V2Client getClients() {
        return client == null ? null : client.get(getDocument());
    }
}

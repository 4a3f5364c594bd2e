/*
 * Finds the client print service that matches the order's print service and reads payment and
 * legal settings from it. setAvailableClientPrintServices filters the included resources into the
 * order and picks the match. setClientPrintService matches a given print service against the list
 * already stored on the order. The getters then read from the order's chosen client print service.
 * When a piece is missing they return an empty list, null or an empty string.
 */
package com.zenvatia.printicularandroid.util;

import com.galvaren.printicularsdk.model.jsonapi.V2ClientPrintService;
import com.galvaren.printicularsdk.model.jsonapi.PaymentConfig;
import com.galvaren.printicularsdk.model.jsonapi.V2Client;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.SimplyBluConfig;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.StripeConfig;
import com.zenvatia.printicularandroid.model.PrinticularOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The client's settings per print service (payment methods, legal links) for the current order.
 */
public class ClientPrintServiceUtils {

    /**
     * Matches by id: the first entry whose print service resource id equals the service's id wins.
     * Null inputs, a null service id or no match give null.
     */
    public static V2ClientPrintService getClientPrintService(List<V2ClientPrintService> clientPrintServices, IPrintService printService) {
        if (clientPrintServices == null || printService == null) return null;
        for (V2ClientPrintService clientPrintService : clientPrintServices) {
            if (clientPrintService.getPrintServiceResourceId() != null
                    && printService.getId() != null
                    && printService.getId().equals(clientPrintService.getPrintServiceResourceId().getId())) {
                return clientPrintService;
            }
        }
        return null;
    }

    public static void setClientPrintService(PrinticularOrder order, IPrintService printService) {
        // Uses the list stored on the order; a null stored list gives a null client print service.
        order.setClientPrintService(getClientPrintService(order.getAvailableClientPrintServices(), printService));
    }

    /**
     * Keeps the client print services among the included resources of the print-services answer.
     */
    public static void setAvailableClientPrintServices(List<?> included, PrinticularOrder order) {
        // Entries of other types are dropped. A null list stores an empty list, so the order's
        // client print service becomes null.
        List<V2ClientPrintService> clientPrintServices = new ArrayList<>();
        if (included != null) {
            for (Object resource : included) {
                if (resource instanceof V2ClientPrintService) {
                    clientPrintServices.add((V2ClientPrintService) resource);
                }
            }
        }
        order.setAvailableClientPrintServices(clientPrintServices);
        // Rematched at once so the order's choice always comes from the new list.
        order.setClientPrintService(getClientPrintService(clientPrintServices, order.getPrintService()));
    }

    public static List<PaymentConfiguration> getPaymentConfigs(PrinticularOrder order) {
        return getPaymentConfigs(order.getClientPrintService());
    }

    public static List<PaymentConfiguration> getPaymentConfigs(V2ClientPrintService clientPrintService) {
        PaymentConfig paymentConfig = clientPrintService == null ? null : clientPrintService.getPaymentConfig();
        // A missing client print service or payment config gives an empty list, so loops over it
        // do nothing.
        if (paymentConfig == null) return Collections.emptyList();
        return paymentConfig.getPaymentConfigurations();
    }

    /**
     * The print service's terms, else the client's, else "".
     */
    public static String getTermsUrl(PrinticularOrder order) {
        V2ClientPrintService clientPrintService = order.getClientPrintService();
        String url = clientPrintService == null ? null : clientPrintService.getTermsAndConditionsUrl();
        // An empty string counts as missing, so the client's own link is used instead.
        if (url == null || url.isEmpty()) url = getClientTermsUrl(order);
        return url == null ? "" : url;
    }

    /**
     * The print service's privacy policy, else the client's, else "".
     */
    public static String getPrivacyUrl(PrinticularOrder order) {
        V2ClientPrintService clientPrintService = order.getClientPrintService();
        String url = clientPrintService == null ? null : clientPrintService.getPrivacyPolicyUrl();
        if (url == null || url.isEmpty()) url = getClientPrivacyUrl(order);
        return url == null ? "" : url;
    }

    /**
     * May return null; getTermsUrl turns that into an empty string.
     */
    public static String getClientTermsUrl(PrinticularOrder order) {
        V2Client client = order.getClient();
        return client == null ? null : client.getTermsAndConditionsUrl();
    }

    public static String getClientPrivacyUrl(PrinticularOrder order) {
        V2Client client = order.getClient();
        return client == null ? null : client.getPrivacyPolicyUrl();
    }

    public static String getStripeKey(PrinticularOrder order) {
        // Returns the key of the first configuration of this type, and null when there is none.
        for (PaymentConfiguration configuration : getPaymentConfigs(order)) {
            if (configuration instanceof StripeConfig) return ((StripeConfig) configuration).getPublishableKey();
        }
        return null;
    }

    public static String getSimplyBluKey(PrinticularOrder order) {
        for (PaymentConfiguration configuration : getPaymentConfigs(order)) {
            if (configuration instanceof SimplyBluConfig) return ((SimplyBluConfig) configuration).getPublicKey();
        }
        return null;
    }
}

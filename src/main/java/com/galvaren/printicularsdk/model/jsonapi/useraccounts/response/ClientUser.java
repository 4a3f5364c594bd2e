/*
 * Four read-only account strings; no constructor or setter here assigns them, so each is null
 * until filled reflectively, and Serializable lets the whole object be saved or passed between
 * components.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

import java.io.Serializable;

/**
 * The signed-in account; the token authorises the account calls.
 */
public class ClientUser implements Serializable {
    private String token;
    private String name;
    private String emailAddress;
    private String phoneNumber;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

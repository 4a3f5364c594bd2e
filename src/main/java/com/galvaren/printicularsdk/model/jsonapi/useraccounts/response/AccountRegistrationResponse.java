/*
 * Only a success flag, read-only and false when never assigned.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

public class AccountRegistrationResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

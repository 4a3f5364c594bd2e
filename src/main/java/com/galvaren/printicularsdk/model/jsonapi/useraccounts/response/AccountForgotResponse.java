/*
 * One read-only success flag with no setter; being primitive, it reads false unless something
 * assigns it.
 */
package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

public class AccountForgotResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

package com.galvaren.printicularsdk.model.jsonapi.useraccounts.response;

/**
 * Answer to a verification code; the token lets the user set a password.
 */
public class AccountVerifyCodeResponse {
    private boolean success;
    private String token;

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }
}

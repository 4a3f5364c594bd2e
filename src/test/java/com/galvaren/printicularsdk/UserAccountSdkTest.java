/*
 * Runs UserAccountSdk's sign-up and login calls against the stub server, waiting on each through a
 * StubApi.Result. setUp goes through StubApi.init, which also clears the shared UserAccountSdk, so
 * getInstance builds a fresh one for every test. registerAndConfirm chains registration, code
 * verification and password confirmation, each step feeding the next. The tests then log in, read
 * the account, and check the server's refusal codes.
 */
package com.galvaren.printicularsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountRegistrationResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountVerifyCodeResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account calls of UserAccountSdk against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAccountSdkTest {
    private UserAccountSdk accounts;

    @Before
    public void setUp() throws Exception {
        accounts = UserAccountSdk.getInstance(StubApi.init());
    }

    private void registerAndConfirm(String email, String password) throws Exception {
        StubApi.Result<AccountRegistrationResponse> registered = new StubApi.Result<>();
        accounts.register(email, registered);
        assertTrue(registered.get().isSuccess());

        StubApi.Result<AccountVerifyCodeResponse> verified = new StubApi.Result<>();
        // lastCode asks the stub server for the code it issued to this address.
        accounts.verifyCode(StubApi.server().lastCode(email), email, true, verified);
        assertNotNull(verified.get().getToken());

        StubApi.Result<ClientUser> confirmed = new StubApi.Result<>();
        // The token from verification, not the code, goes into confirmRegistration together with
        // the password.
        accounts.confirmRegistration(verified.get().getToken(), password, confirmed);
        assertEquals(email, confirmed.get().getEmailAddress());
    }

    @Test
    public void registerVerifyConfirmThenLogin() throws Exception {
        registerAndConfirm("dora@example.com", "secret-1");

        StubApi.Result<ClientUser> login = new StubApi.Result<>();
        accounts.login("dora@example.com", "secret-1", login);
        // The token from login is stored on the SDK explicitly before isLoggedIn is checked and
        // getAccount is called.
        accounts.setUserAccountToken(login.get().getToken());
        assertTrue(accounts.isLoggedIn());

        StubApi.Result<ClientUser> account = new StubApi.Result<>();
        accounts.getAccount(account);
        assertEquals("dora@example.com", account.get().getEmailAddress());
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefused() throws Exception {
        registerAndConfirm("eve@example.com", "secret-2");

        StubApi.Result<AccountVerifyCodeResponse> reused = new StubApi.Result<>();
        // A fixed code sent after the account is already confirmed; the server refuses it with
        // 2004.
        accounts.verifyCode("000000", "eve@example.com", true, reused);
        assertEquals("2004", reused.error().getCode());

        StubApi.Result<ClientUser> login = new StubApi.Result<>();
        accounts.login("eve@example.com", "wrong", login);
        assertEquals("2007", login.error().getCode());
        // A refused login must leave the SDK logged out.
        assertFalse(accounts.isLoggedIn());
    }
}

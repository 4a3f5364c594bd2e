/*
 * Drives the account screens as a user would, through the statically imported Screens helpers,
 * against one stub server per class loader. @BeforeClass starts or reuses the server, and
 * Screens.freshAccounts runs before each test. signUp, setPassword and logIn each perform one step
 * of the flow on screen and hand back the activity the app opens next. Tests therefore chain them
 * into register, verify, confirm and login, then go on to profile edits, password changes, resets
 * and the error messages. Each test uses its own e-mail address.
 */
package com.zenvatia.printicularandroid.screen;

import static com.zenvatia.printicularandroid.screen.Screens.click;
import static com.zenvatia.printicularandroid.screen.Screens.next;
import static com.zenvatia.printicularandroid.screen.Screens.shows;
import static com.zenvatia.printicularandroid.screen.Screens.start;
import static com.zenvatia.printicularandroid.screen.Screens.type;
import static com.zenvatia.printicularandroid.screen.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvaren.printicularsdk.UserAccountSdk;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.TestServer;
import com.zenvatia.printicularandroid.screen.changepassword.view.ChangePasswordActivity;
import com.zenvatia.printicularandroid.screen.forgotpassword.view.ForgotPasswordActivity;
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity;
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity;
import com.zenvatia.printicularandroid.screen.register.view.RegisterActivity;
import com.zenvatia.printicularandroid.screen.registerconfirm.view.RegisterConfirmActivity;
import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity;
import com.zenvatia.printicularandroid.screen.verification.view.ForgotPasswordVerificationActivity;
import com.zenvatia.printicularandroid.screen.verification.view.RegistrationVerificationActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account screens against the stub server: register, login, profile, passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @Rule
    public final Screens.Closing closing = new Screens.Closing();

    private static StubServer server;

    @BeforeClass
    public static void pointAtStubServer() throws Exception {
        // Kept in a static field so the tests can read issued verification codes with lastCode.
        server = TestServer.server();
    }

    @Before
    public void setUp() throws Exception {
        Screens.freshAccounts();
    }

    private static UserAccountSdk accounts() {
        // Looked up on each call rather than cached, because TestServer.server() can clear the
        // shared instance.
        return UserAccountSdk.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Register → the e-mailed code → a password; ends on the login screen the app opens. */
    static LoginActivity signUp(StubServer server, String email, String password) throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.editTextRegisterEmail, email);
        click(register, R.id.buttonRegister);

        RegistrationVerificationActivity verify = next(register, RegistrationVerificationActivity.class);
        // The verification screen must name the address that was submitted.
        assertTrue(shows(verify, "Enter the code we sent to " + email));
        // The code is read from the stub server for this address.
        type(verify, R.id.editTextVerificationCode, server.lastCode(email));
        click(verify, R.id.buttonVerify);

        RegisterConfirmActivity confirm = next(verify, RegisterConfirmActivity.class);
        setPassword(confirm, password);
        // Saving the password must open the login screen, which is returned for the caller to use.
        return next(confirm, LoginActivity.class);
    }

    /**
     * Used on the registration-confirm, change-password and reset screens. Since all three are
     * passed as a ResetPasswordActivity, the first two must extend it.
     */
    private static void setPassword(ResetPasswordActivity screen, String password) {
        type(screen, R.id.editTextNewPassword, password);
        type(screen, R.id.editTextConfirmPassword, password);
        click(screen, R.id.buttonSavePassword);
    }

    private static ProfileActivity logIn(LoginActivity login, String email, String password) throws Exception {
        type(login, R.id.editTextLoginEmail, email);
        type(login, R.id.editTextLoginPassword, password);
        click(login, R.id.buttonLogin);
        // A successful login must open the profile screen.
        return next(login, ProfileActivity.class);
    }

    @Test
    public void registerVerifyConfirmThenLogIn() throws Exception {
        LoginActivity login = signUp(server, "ann@example.com", "secret-1");
        ProfileActivity profile = logIn(login, "ann@example.com", "secret-1");

        // The SDK's login state is checked at once, while the profile's e-mail may show later,
        // hence the waitFor.
        assertTrue(accounts().isLoggedIn());
        waitFor("the profile's e-mail", () -> shows(profile, "ann@example.com"));
    }

    @Test
    public void profileNameEditPasswordChangeAndLogOutThenIn() throws Exception {
        ProfileActivity profile = logIn(signUp(server, "cat@example.com", "secret-1"), "cat@example.com", "secret-1");
        waitFor("the profile's e-mail", () -> shows(profile, "cat@example.com"));

        type(profile, R.id.editTextProfileName, "Cat");
        // A single-word name must be refused with an error on the name field, which may appear
        // asynchronously.
        click(profile, R.id.buttonUpdateProfile);
        TextInputLayout nameLayout = profile.findViewById(R.id.layoutProfileName);
        waitFor("the name error", () -> nameLayout.getError() != null);
        assertEquals("Please enter your first and last name.", nameLayout.getError().toString());

        type(profile, R.id.editTextProfileName, "Cat Lee");
        click(profile, R.id.buttonUpdateProfile);
        waitFor("the update", () -> shows(profile, "Your account was updated."));
        // The new name must also reach the SDK's client user, not only the screen.
        assertEquals("Cat Lee", accounts().getClientUser().getName());

        click(profile, R.id.buttonChangePassword);
        ChangePasswordActivity change = next(profile, ChangePasswordActivity.class);
        type(change, R.id.editTextCurrentPassword, "secret-1");
        setPassword(change, "secret-2");
        // The change screen finishing is the signal that the change is done; the toast then
        // confirms it.
        waitFor("the password change", change::isFinishing);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());

        click(profile, R.id.buttonLogOut);
        // Logging out finishes the profile straight away and clears the SDK's login, so no wait is
        // needed.
        assertTrue(profile.isFinishing());
        assertFalse(accounts().isLoggedIn());

        // Logging in with the new password shows the change reached the server; seeing the new
        // name shows the profile edit was stored.
        ProfileActivity again = logIn(start(LoginActivity.class), "cat@example.com", "secret-2");
        waitFor("the new name", () -> shows(again, "Cat Lee"));
    }

    @Test
    public void forgottenPasswordIsResetThroughACode() throws Exception {
        LoginActivity login = signUp(server, "dan@example.com", "secret-1");
        click(login, R.id.textViewForgotPassword);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // The forgot-password screen reuses the register screen's e-mail field id.
        type(forgot, R.id.editTextRegisterEmail, "dan@example.com");
        click(forgot, R.id.buttonResetPassword);

        ForgotPasswordVerificationActivity verify = next(forgot, ForgotPasswordVerificationActivity.class);
        type(verify, R.id.editTextVerificationCode, server.lastCode("dan@example.com"));
        click(verify, R.id.buttonVerify);

        ResetPasswordActivity reset = next(verify, ResetPasswordActivity.class);
        setPassword(reset, "secret-3");
        // The reset must lead back to login, where the new password works.
        logIn(next(reset, LoginActivity.class), "dan@example.com", "secret-3");
        assertTrue(accounts().isLoggedIn());
    }

    @Test
    public void wrongPasswordAndEmptyEmailGiveTheirMessages() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editTextLoginEmail, "nobody@example.com");
        type(login, R.id.editTextLoginPassword, "wrong");
        click(login, R.id.buttonLogin);
        // This address was never registered, and the message shown comes from the server's answer.
        waitFor("the server's message", () -> shows(login, "Wrong e-mail address or password"));
        assertFalse(accounts().isLoggedIn());

        // With the e-mail field empty, the screen's own check puts its error on the field's
        // layout.
        type(login, R.id.editTextLoginEmail, "");
        click(login, R.id.buttonLogin);
        TextInputLayout emailLayout = login.findViewById(R.id.layoutLoginEmail);
        waitFor("the e-mail error", () -> emailLayout.getError() != null);
        assertEquals("Please enter your email address.", emailLayout.getError().toString());
    }

    @Test
    public void registerTappedTwiceThenEditedVerifiesTheOneAddressSent() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.editTextRegisterEmail, "eve@example.com");
        click(register, R.id.buttonRegister);
        // Two taps are made before any answer, and the address is then edited; only the first
        // address sent may reach the verification screen.
        click(register, R.id.buttonRegister);
        type(register, R.id.editTextRegisterEmail, "other@example.com");

        RegistrationVerificationActivity verify = next(register, RegistrationVerificationActivity.class);
        assertTrue(shows(verify, "Enter the code we sent to eve@example.com"));
        Thread.sleep(500); // time for a second request's answer to come back
        // Runs any callbacks posted meanwhile, so a second navigation would be recorded if one
        // were started.
        shadowOf(Looper.getMainLooper()).idle();
        // No further activity was started from the register screen after the one next() followed.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** On its own: one snackbar shows at a time, and the login's would hold this one back. */
    @Test
    public void registerWithoutEmailGivesItsMessage() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // Tapping register with an empty e-mail field must bring up its message.
        click(register, R.id.buttonRegister);
        waitFor("the register message", () -> shows(register, "Please enter your email address."));
    }
}

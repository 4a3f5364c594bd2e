/*
 * Wraps the account endpoints of PrinticularService in callback methods and keeps the session
 * between app runs. Plain-JSON calls go through jsonService and the order calls go through
 * jsonApiService. Every answer passes through handle(), which stores a returned ClientUser, clears
 * the session on a 401 and then defers to the base class's responseHandling. The shared state is
 * the token, the cached user as JSON and the in-memory orders list. Methods that need
 * authorization read the token at call time, and clearSession wipes all three together. Only
 * callers store a token, through setUserAccountToken.
 */
package com.galvaren.printicularsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.api.service.JsonApiServiceGenerator;
import com.galvaren.printicularsdk.api.service.JsonServiceGenerator;
import com.galvaren.printicularsdk.api.service.PrinticularService;
import com.galvaren.printicularsdk.api.utils.PrinticularErrorUtils;
import com.galvaren.printicularsdk.model.jsonapi.V2Order;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountForgotResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountRegistrationResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountVerifyCodeResponse;
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.ClientUser;
import com.galvaren.printicularsdk.sdk.Sdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.banana.jsonapi2.ArrayDocument;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The user-account API: registration with an e-mailed code, login, password reset and change,
 * profile, and the user's orders. The session (token and last known user) is kept in its own
 * SharedPreferences; any 401 answer ends it.
 */
public class UserAccountSdk extends Sdk {

    /**
     * A preferences file of its own, so clearing the session touches no other stored settings.
     */
    private static final String PREFERENCES_NAME = "printicular_user_account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CLIENT_USER = "client_user";

    /**
     * Created once by getInstance; later calls return it whatever context they pass.
     */
    private static UserAccountSdk sInstance;

    private final SharedPreferences preferences;
    private final PrinticularService jsonService;
    private final PrinticularService jsonApiService;
    private final Gson gson = new Gson();
    /**
     * Filled by getOrders(callback) and emptied by clearSession. The same list object is handed
     * out every time, so anyone holding it sees later refreshes.
     */
    private final List<V2Order> orders = new ArrayList<>();

    private UserAccountSdk(Context context, PrinticularSDK printicularSDK) {
        // Copies the client identity into the Sdk fields that the service generators read for
        // headers and the base URL. These must be set before the two services are built below,
        // because the base URL is read while building.
        appName = printicularSDK.getAppName();
        appVersion = printicularSDK.getAppVersion();
        clientKey = printicularSDK.getClientKey();
        baseUrl = printicularSDK.getBaseUrl();
        deviceId = printicularSDK.getDeviceId();
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Two services on the same base URL: Gson for the account bodies and JSON:API for the
        // orders. Building the JSON service also replaces JsonServiceGenerator.sRetrofit.
        jsonService = JsonServiceGenerator.createJsonService(this, PrinticularService.class);
        jsonApiService = JsonApiServiceGenerator.createService(this, PrinticularService.class, false);
    }

    /**
     * The shared instance, with the client identity of PrinticularSDK.shared(context).
     */
    public static synchronized UserAccountSdk getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds on to no Activity.
            sInstance = new UserAccountSdk(context.getApplicationContext(), PrinticularSDK.shared(context));
        }
        return sInstance;
    }

    public String getUserAccountToken() {
        // Null until a caller stores a token, and null again after clearSession.
        return preferences.getString(KEY_TOKEN, null);
    }

    public void setUserAccountToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean isLoggedIn() {
        // A missing token and an empty token both count as logged out.
        return !TextUtils.isEmpty(getUserAccountToken());
    }

    /**
     * The user from the last account answer, or null.
     */
    public ClientUser getClientUser() {
        String json = preferences.getString(KEY_CLIENT_USER, null);
        // Parsed anew on each call, so every caller gets its own ClientUser object.
        return json == null ? null : gson.fromJson(json, ClientUser.class);
    }

    /**
     * The user's orders from the last getOrders call; callers may replace entries.
     */
    public List<V2Order> getOrders() {
        return orders;
    }

    /**
     * Ends the session here at once, and tells the server.
     */
    public void logout() {
        // Read before clearSession removes the token; read afterwards, the header would not carry
        // it.
        String authorization = getAuthorization();
        clearSession();
        // Failures are only logged, because the local session is already gone either way.
        jsonService.logout(authorization).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) { }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    public void register(String email, PrinticularCallback<AccountRegistrationResponse> callback) {
        jsonService.register(body("emailAddress", email)).enqueue(handle("Register", callback));
    }

    /**
     * isRegistration tells a registration code from a password-reset code.
     */
    public void verifyCode(String code, String email, boolean isRegistration,
                           PrinticularCallback<AccountVerifyCodeResponse> callback) {
        // Sent as one JSON object holding code, emailAddress and the boolean isRegistration.
        Map<String, Object> body = body("code", code);
        body.put("emailAddress", email);
        body.put("isRegistration", isRegistration);
        jsonService.verifyCode(body).enqueue(handle("Verify code", callback));
    }

    /**
     * Sets the password of a newly verified account, with the token from verifyCode.
     */
    public void confirmRegistration(String token, String password, PrinticularCallback<ClientUser> callback) {
        Map<String, Object> body = body("token", token);
        body.put("password", password);
        jsonService.confirmRegistration(body).enqueue(handle("Confirm registration", callback));
    }

    public void sendResetPasswordCode(String email, PrinticularCallback<AccountForgotResponse> callback) {
        jsonService.forgotPassword(body("emailAddress", email)).enqueue(handle("Forgot password", callback));
    }

    /**
     * Sets a new password with the token from verifyCode.
     */
    public void resetPassword(String token, String password, PrinticularCallback<ClientUser> callback) {
        Map<String, Object> body = body("token", token);
        body.put("password", password);
        jsonService.resetPassword(body).enqueue(handle("Reset password", callback));
    }

    /**
     * The caller stores the answered user's token with setUserAccountToken.
     */
    public void login(String email, String password, PrinticularCallback<ClientUser> callback) {
        Map<String, Object> body = body("emailAddress", email);
        body.put("password", password);
        jsonService.login(body).enqueue(handle("Login", callback));
    }

    public void changePassword(String currentPassword, String newPassword, PrinticularCallback<ClientUser> callback) {
        Map<String, Object> body = body("currentPassword", currentPassword);
        body.put("newPassword", newPassword);
        // The Bearer value is built from the token as it stands at call time.
        jsonService.changePassword(getAuthorization(), body).enqueue(handle("Change password", callback));
    }

    public void getAccount(PrinticularCallback<ClientUser> callback) {
        jsonService.getAccount(getAuthorization()).enqueue(handle("Get account", callback));
    }

    public void postAccount(String name, String email, String phone, PrinticularCallback<ClientUser> callback) {
        Map<String, Object> body = body("name", name);
        body.put("emailAddress", email);
        body.put("phoneNumber", phone);
        jsonService.postAccount(getAuthorization(), body).enqueue(handle("Post account", callback));
    }

    /**
     * Fetches the user's orders, newest first, into getOrders().
     */
    public void getOrders(PrinticularCallback<List<V2Order>> callback) {
        // Both outcomes pass through handle(), so a 401 here also ends the session before this
        // inner callback runs.
        jsonApiService.getAccountOrders(getAuthorization()).enqueue(handle("Get orders",
                new PrinticularCallback<ArrayDocument<V2Order>>() {
                    @Override
                    public void onSuccess(ArrayDocument<V2Order> response) {
                        // Cleared first so the list never mixes two answers; a null document
                        // leaves it empty. The caller receives this same list object.
                        orders.clear();
                        if (response != null) {
                            orders.addAll(response);
                        }
                        callback.onSuccess(orders);
                    }

                    @Override
                    public void onFailure(com.galvaren.printicularsdk.model.PrinticularSdkError error) {
                        callback.onFailure(error);
                    }
                }));
    }

    /**
     * One of the user's orders with its line items and images.
     */
    public void getV2Order(String id, PrinticularCallback<V2Order> callback) {
        jsonApiService.getAccountOrder(getAuthorization(), id).enqueue(handle("Get order", callback));
    }

    private String getAuthorization() {
        // Built fresh on each call from the stored token.
        return "Bearer " + getUserAccountToken();
    }

    private void clearSession() {
        // Removes the token and the cached user in one edit, then empties the orders.
        preferences.edit().remove(KEY_TOKEN).remove(KEY_CLIENT_USER).apply();
        orders.clear();
    }

    private static Map<String, Object> body(String key, Object value) {
        // A mutable HashMap so callers can add more fields before sending; the Gson converter
        // writes it as a JSON object.
        Map<String, Object> body = new HashMap<>();
        body.put(key, value);
        return body;
    }

    /**
     * A user in a successful answer becomes the known user; a 401 ends the session.
     */
    private <T> Callback<T> handle(String requestName, PrinticularCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The session is cleared before the response is passed on, so the caller's
                // callback already sees isLoggedIn() as false.
                if (response.code() == 401) {
                    clearSession();
                } else if (response.isSuccessful() && response.body() instanceof ClientUser) {
                    preferences.edit().putString(KEY_CLIENT_USER, gson.toJson(response.body())).apply();
                }
                // Every HTTP answer, the 401 included, is then passed to responseHandling in Sdk
                // together with the caller's callback.
                responseHandling(requestName, response, callback);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Only transport failures, where no answer arrived at all, reach this method; they
                // are logged and turned into a PrinticularSdkError.
                Timber.e(t);
                callback.onFailure(PrinticularErrorUtils.createSdkError(t));
            }
        };
    }
}

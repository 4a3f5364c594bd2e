// Part of the stub server (see StubServer): the user-account API. Accounts live in memory; the
// "e-mailed" verification codes are kept per address so a test can read them (lastCode).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static stubserver.Json.o;
import static stubserver.Json.str;

final class Accounts {
    private static final class Account {
        String email, name, phone, password, code, oneTimeToken;
        boolean confirmed;
    }

    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static Orders.Refused refused(int status, String code, String title, String detail) {
        return new Orders.Refused(status, code, title, detail);
    }

    synchronized String lastCode(String email) {
        Account a = byEmail.get(email.toLowerCase());
        return a == null ? null : a.code;
    }

    private String newCode(Account a) {
        a.code = String.format("%06d", random.nextInt(1_000_000));
        a.oneTimeToken = null;
        return a.code;
    }

    private JsonObject user(Account a) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, a.email);
        return o("token", token, "name", a.name, "emailAddress", a.email, "phoneNumber", a.phone);
    }

    private static String email(JsonObject body) {
        String e = str(body, "emailAddress");
        if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw refused(422, "2001", "Invalid e-mail address", "Enter a valid e-mail address");
        }
        return e.trim().toLowerCase();
    }

    synchronized JsonObject register(JsonObject body) {
        String email = email(body);
        Account a = byEmail.computeIfAbsent(email, k -> new Account());
        if (a.confirmed) throw refused(422, "2002", "Account exists", "An account with this e-mail address already exists");
        a.email = email;
        newCode(a);
        return o("success", true);
    }

    synchronized JsonObject forgot(JsonObject body) {
        Account a = byEmail.get(email(body));
        if (a == null || !a.confirmed) throw refused(404, "2003", "Unknown account", "No account uses this e-mail address");
        newCode(a);
        return o("success", true);
    }

    synchronized JsonObject verify(JsonObject body) {
        Account a = byEmail.get(email(body));
        boolean registration = body.has("isRegistration") && body.get("isRegistration").getAsBoolean();
        if (a == null || a.code == null || !a.code.equals(str(body, "code")) || registration == a.confirmed) {
            throw refused(422, "2004", "Invalid code", "The verification code is not valid");
        }
        a.code = null;
        a.oneTimeToken = UUID.randomUUID().toString();
        return o("success", true, "token", a.oneTimeToken);
    }

    /** Confirms a registration or resets a password with the token from verify. */
    synchronized JsonObject setPassword(JsonObject body, boolean registration) {
        String token = str(body, "token");
        Account a = byEmail.values().stream().filter(x -> token != null && token.equals(x.oneTimeToken))
                .findFirst().orElse(null);
        if (a == null || registration == a.confirmed) throw refused(422, "2005", "Invalid token", "The link has expired");
        a.password = password(str(body, "password"));
        a.confirmed = true;
        a.oneTimeToken = null;
        return user(a);
    }

    private static String password(String p) {
        if (p == null || p.length() < 6) throw refused(422, "2006", "Password too short", "Use at least 6 characters");
        return p;
    }

    synchronized JsonObject login(JsonObject body) {
        Account a = byEmail.get(email(body));
        if (a == null || !a.confirmed || !a.password.equals(str(body, "password"))) {
            throw refused(401, "2007", "Login failed", "Wrong e-mail address or password");
        }
        return user(a);
    }

    /** The e-mail address of the account a "Bearer" Authorization header belongs to. */
    synchronized String authorised(String header) {
        String email = header == null ? null : sessions.get(header.replaceFirst("^Bearer ", ""));
        if (email == null) throw refused(401, "2008", "Not logged in", "Log in again");
        return email;
    }

    synchronized JsonObject account(String email, String token) {
        Account a = byEmail.get(email);
        return o("token", token, "name", a.name, "emailAddress", a.email, "phoneNumber", a.phone);
    }

    synchronized JsonObject update(String email, String token, JsonObject body) {
        Account a = byEmail.get(email);
        String newEmail = str(body, "emailAddress") == null ? email : email(body);
        if (!newEmail.equals(email)) {
            if (byEmail.containsKey(newEmail)) throw refused(422, "2002", "Account exists", "This e-mail address is taken");
            byEmail.remove(email);
            byEmail.put(newEmail, a);
            a.email = newEmail;
            sessions.replaceAll((t, e) -> e.equals(email) ? newEmail : e);
        }
        if (str(body, "name") != null) a.name = str(body, "name");
        if (str(body, "phoneNumber") != null) a.phone = str(body, "phoneNumber");
        return account(newEmail, token);
    }

    synchronized JsonObject changePassword(String email, String token, JsonObject body) {
        Account a = byEmail.get(email);
        if (!a.password.equals(str(body, "currentPassword"))) {
            throw refused(422, "2009", "Wrong password", "The current password is not correct");
        }
        a.password = password(str(body, "newPassword"));
        return account(email, token);
    }

    synchronized void logout(String token) {
        if (token != null) sessions.remove(token.replaceFirst("^Bearer ", ""));
    }
}

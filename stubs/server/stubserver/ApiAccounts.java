/*
 * Stand-in for the maker's API server: the account endpoints (register, checkEmail,
 * login, oauthStore, getUserInfo, password/email, setPassword, reset, changeEmail,
 * sendEmailToken, common/userSwitch, common/setUserSwitch) and the pages behind the links of the
 * mails it "sends" (kept in an outbox instead). Passwords are kept salted and hashed.
 * Form keys are the values of the app's R.string.key_* strings.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import stubserver.ApiServer.Call;
import stubserver.ApiServer.Reply;

/**
 * Accounts live in two maps that `add` and `changeEmail` keep in step: `byId` in insertion order
 * and `byEmail` under the trimmed, lower-cased address. Each endpoint takes a `Call`, checks its
 * parameters in a fixed order, and returns the first failure code or an ok `Reply`. Every public
 * and endpoint method synchronizes on this object, so the maps, the tokens and the outbox change
 * under one lock. Verification and reset links use random hex tokens, held in separate maps. A
 * token is honoured only before it expires and only while the account still has the address it was
 * issued for, and it is removed once used.
 */
public final class ApiAccounts {

    /** oauthStore: the account existed already; sendEmailToken: already verified. */
    static final String ALREADY = "30001";
    static final String EMAIL_TAKEN = "30002";
    static final String EMAIL_UNKNOWN = "30003";
    static final String WRONG_PASSWORD = "30004";
    static final String NO_USER = "30005";
    static final String NOT_VERIFIED = "30006";
    static final String INVALID = "30007";
    static final String HAS_PASSWORD = "30008";
    static final String CHANGED_RECENTLY = "30009";

    static final String ADULT_SWITCH = "home_adult";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final long LINK_LIFETIME = TimeUnit.HOURS.toMillis(24);
    private static final long EMAIL_CHANGE_PERIOD_DAYS = 31;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A mail the server would have sent. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String text;
        /** The link it carries (verification or password reset). */
        public final String link;
        public final long time = System.currentTimeMillis();

        Mail(String to, String subject, String text, String link) {
            this.to = to;
            this.subject = subject;
            this.text = text;
            this.link = link;
        }
    }

    /** A one-time link token: for whom, for which address, until when. */
    private static final class LinkToken {
        final String userId;
        final String email;
        final long expires;

        LinkToken(String userId, String email) {
            this.userId = userId;
            this.email = email;
            this.expires = System.currentTimeMillis() + LINK_LIFETIME;
        }

        boolean valid() {
            return System.currentTimeMillis() < expires;
        }
    }

    private final ApiServer server;
    private final Map<String, ApiUser> byId = new LinkedHashMap<>();
    private final Map<String, ApiUser> byEmail = new HashMap<>();
    private final Map<String, LinkToken> verifyTokens = new HashMap<>();
    private final Map<String, LinkToken> resetTokens = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();

    ApiAccounts(ApiServer server) {
        this.server = server;
    }

    public synchronized List<Mail> mails() {
        return Collections.unmodifiableList(new ArrayList<>(outbox));
    }

    public synchronized ApiUser byId(String id) {
        return id == null ? null : byId.get(id);
    }

    public synchronized ApiUser byEmail(String email) {
        return email == null ? null : byEmail.get(normal(email));
    }

    // ---- endpoints ----

    synchronized Reply register(Call c) {
        String email = normal(c.param("email"));
        String password = c.param("password");
        String name = c.param("given_name");
        if (!validEmail(email)) {
            return Reply.fail(INVALID, "Please enter a valid email address.");
        }
        if (!validPassword(password)) {
            return Reply.fail(INVALID, "The password must be 6 to 18 characters.");
        }
        if (name.isEmpty()) {
            return Reply.fail(INVALID, "Please enter a user name.");
        }
        if (byEmail.containsKey(email)) {
            return Reply.fail(EMAIL_TAKEN, "This email is already registered.");
        }
        ApiUser user = add(email, name, c.param("family_name"), c.param("register_type"), c.param("product"));
        user.setPassword(password);
        sendVerification(user);
        return Reply.ok(ApiServer.obj("id", user.id, "email", user.email));
    }

    /**
     * check_guid "login": the address must belong to an account; "check": the account's address
     * must be verified (a check_token from the verification mail verifies it); anything else
     * (sign-up): the address must be free.
     */
    synchronized Reply checkEmail(Call c) {
        String email = normal(c.param("email"));
        String mode = c.param("check_guid");
        if (!validEmail(email)) {
            return Reply.fail(INVALID, "Please enter a valid email address.");
        }
        ApiUser user = byEmail.get(email);
        if (mode.equals("login")) {
            return user != null ? Reply.ok(null) : Reply.fail(EMAIL_UNKNOWN, "This email is not registered.");
        }
        if (mode.equals("check")) {
            if (user == null) {
                return Reply.fail(EMAIL_UNKNOWN, "This email is not registered.");
            }
            String token = c.param("check_token");
            if (!token.isEmpty()) {
                verify(token);
            }
            return user.emailChecked ? Reply.ok(null) : Reply.fail(NOT_VERIFIED, "Your email address has not been verified yet.");
        }
        return user == null ? Reply.ok(null) : Reply.fail(EMAIL_TAKEN, "This email is already registered.");
    }

    synchronized Reply login(Call c) {
        ApiUser user = byEmail.get(normal(c.param("email")));
        if (user == null) {
            return Reply.fail(EMAIL_UNKNOWN, "This email is not registered.");
        }
        if (!user.checkPassword(c.param("password"))) {
            return Reply.fail(WRONG_PASSWORD, "Incorrect password.");
        }
        return Reply.ok(loginBean(user, "", false));
    }

    /**
     * A third-party sign-in: binds to the account of that third-party id or email ("30001"),
     * or creates an account with no password of its own ("00000").
     */
    synchronized Reply oauthStore(Call c) {
        String thirdId = c.param("guid");
        String email = normal(c.param("email"));
        if (thirdId.isEmpty() || !validEmail(email)) {
            return Reply.fail(INVALID, "The sign-in did not give an id and email address.");
        }
        ApiUser user = null;
        for (ApiUser u : byId.values()) {
            if (thirdId.equals(u.oauthId)) {
                user = u;
            }
        }
        if (user == null) {
            user = byEmail.get(email);
        }
        if (user != null) {
            if (user.oauthId.isEmpty()) {
                user.oauthId = thirdId;
            }
            return Reply.envelope(ALREADY, "Account already exists.", loginBean(user, thirdId, true));
        }
        user = add(email, c.param("given_name"), c.param("family_name"), "oauth", c.param("drive"));
        user.oauth = true;
        user.needBind = true;
        user.oauthId = thirdId;
        // The third party has verified the address.
        user.emailChecked = true;
        return Reply.ok(loginBean(user, thirdId, true));
    }

    /**
     * POST {email, guid=id, …}: the account by id (by email when no id is given). GET
     * ?user_guid=: the account an order with that guest-checkout GUID was placed for.
     */
    synchronized Reply getUserInfo(Call c) {
        ApiUser user;
        if (c.has("user_guid")) {
            String guid = c.param("user_guid");
            user = null;
            for (ApiUser u : byId.values()) {
                if (!guid.isEmpty() && guid.equals(u.orderGuid)) {
                    user = u;
                }
            }
            return user != null ? Reply.ok(userJson(user)) : Reply.fail(NO_USER, "No account has an order with this id.");
        }
        String id = c.param("guid");
        user = id.isEmpty() ? byEmail.get(normal(c.param("email"))) : byId.get(id);
        return user != null ? Reply.ok(userJson(user)) : Reply.fail(NO_USER, "User not found.");
    }

    synchronized Reply forgotPassword(Call c) {
        String email = normal(c.param("email"));
        if (!validEmail(email)) {
            return Reply.fail(INVALID, "Please enter a valid email address.");
        }
        ApiUser user = byEmail.get(email);
        if (user == null) {
            return Reply.fail(EMAIL_UNKNOWN, "This email is not registered.");
        }
        String token = newToken();
        resetTokens.put(token, new LinkToken(user.id, user.email));
        String link = server.url("/password/reset?token=" + token);
        outbox.add(new Mail(user.email, "Reset your password",
                "Open this link within 24 hours to choose a new password: " + link, link));
        return Reply.ok(null);
    }

    /** The page of the reset link: GET shows the form, POST {token, password} sets it. */
    synchronized Reply resetPage(Call c) {
        String token = c.param("token");
        LinkToken link = resetTokens.get(token);
        ApiUser user = link != null && link.valid() ? byId.get(link.userId) : null;
        if (user == null || !user.email.equals(link.email)) {
            return Reply.html("Link expired", "<p>This link is no longer valid. Ask for a new one in the app.</p>");
        }
        String form = "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + ApiServer.escape(token)
                + "\"><p><input type=\"password\" name=\"password\" placeholder=\"New password (6-18)\"></p>"
                + "<p><button type=\"submit\">Save</button></p></form>";
        if (!c.post()) {
            return Reply.html("Reset your password", "<p>" + ApiServer.escape(user.email) + "</p>" + form);
        }
        String password = c.param("password");
        if (!validPassword(password)) {
            return Reply.html("Reset your password", "<p>The password must be 6 to 18 characters.</p>" + form);
        }
        user.setPassword(password);
        user.needBind = false;
        if (user.pwdType.equals("reset")) {
            user.pwdType = "";
        }
        resetTokens.remove(token);
        return Reply.html("Password changed", "<p>You can now log in with your new password.</p>");
    }

    /**
     * Sets a password without the old one: only for an account that still has to set one
     * (pwd_type "password"/"reset", or a third-party account with no password of its own).
     */
    synchronized Reply setPassword(Call c) {
        ApiUser user = byEmail.get(normal(c.param("email")));
        if (user == null) {
            return Reply.fail(EMAIL_UNKNOWN, "This email is not registered.");
        }
        String password = c.param("password");
        if (!validPassword(password)) {
            return Reply.fail(INVALID, "The password must be 6 to 18 characters.");
        }
        if (!user.pwdType.equals("password") && !user.pwdType.equals("reset") && !user.needBind) {
            return Reply.fail(HAS_PASSWORD, "This account already has a password. Change it with the current one.");
        }
        user.setPassword(password);
        user.pwdType = "";
        user.needBind = false;
        return Reply.ok(null);
    }

    /** /reset {email, password = current password, token = new password}. */
    synchronized Reply changePassword(Call c) {
        ApiUser user = byEmail.get(normal(c.param("email")));
        if (user == null) {
            return Reply.fail(EMAIL_UNKNOWN, "This email is not registered.");
        }
        if (!user.checkPassword(c.param("password"))) {
            return Reply.fail(WRONG_PASSWORD, "The current password is incorrect.");
        }
        String password = c.param("token");
        if (!validPassword(password)) {
            return Reply.fail(INVALID, "The password must be 6 to 18 characters.");
        }
        user.setPassword(password);
        return Reply.ok(null);
    }

    synchronized Reply changeEmail(Call c) {
        ApiUser user = byId.get(c.param("guid"));
        if (user == null || !user.email.equals(normal(c.param("email")))) {
            return Reply.fail(NO_USER, "User not found.");
        }
        if (!user.checkPassword(c.param("password"))) {
            return Reply.fail(WRONG_PASSWORD, "Incorrect password.");
        }
        String newEmail = normal(c.param("new_email"));
        if (!validEmail(newEmail)) {
            return Reply.fail(INVALID, "Please enter a valid email address.");
        }
        if (newEmail.equals(user.email)) {
            return Reply.fail(INVALID, "This is already your email address.");
        }
        if (byEmail.containsKey(newEmail)) {
            return Reply.fail(EMAIL_TAKEN, "This email is already registered.");
        }
        if (!user.emailModified.isEmpty() && daysSince(user.emailModified) < EMAIL_CHANGE_PERIOD_DAYS) {
            return Reply.fail(CHANGED_RECENTLY, "The email address can be changed once every 31 days.");
        }
        byEmail.remove(user.email);
        user.email = newEmail;
        byEmail.put(newEmail, user);
        user.emailChecked = false;
        user.emailModified = ApiServer.today();
        sendVerification(user);
        return Reply.ok(null);
    }

    synchronized Reply sendEmailToken(Call c) {
        ApiUser user = byId.get(c.param("guid"));
        if (user == null || !user.email.equals(normal(c.param("email")))) {
            return Reply.fail(NO_USER, "User not found.");
        }
        if (user.emailChecked) {
            return Reply.fail(ALREADY, "Your email address is already verified.");
        }
        sendVerification(user);
        return Reply.ok(null);
    }

    /** The page of the verification link. */
    synchronized Reply verifyPage(Call c) {
        ApiUser user = verify(c.param("token"));
        return user != null
                ? Reply.html("Email verified", "<p>" + ApiServer.escape(user.email) + " is verified. You can go back to the app.</p>")
                : Reply.html("Link expired", "<p>This link is no longer valid. Ask for a new one in the app.</p>");
    }

    synchronized Reply userSwitch(Call c) {
        ApiUser user = byId.get(c.param("user_id"));
        if (user == null) {
            return Reply.fail(NO_USER, "User not found.");
        }
        JsonArray data = new JsonArray();
        // home_adult first: the app reads the first entry.
        data.add(switchJson(ADULT_SWITCH, adultValue(user)));
        synchronized (user) {
            for (Map.Entry<String, String> e : user.switches.entrySet()) {
                if (!e.getKey().equals(ADULT_SWITCH)) {
                    data.add(switchJson(e.getKey(), e.getValue()));
                }
            }
        }
        return Reply.ok(data);
    }

    /** JSON body {user_id, option_key, option_value}. */
    synchronized Reply setUserSwitch(Call c) {
        ApiUser user = byId.get(c.jsonString("user_id"));
        if (user == null) {
            return Reply.fail(NO_USER, "User not found.");
        }
        String key = c.jsonString("option_key");
        String value = c.jsonString("option_value");
        if (key.isEmpty() || (key.equals(ADULT_SWITCH) && !value.equals("0") && !value.equals("1"))) {
            return Reply.fail(INVALID, "Invalid setting.");
        }
        user.setSwitch(key, value);
        return Reply.ok(switchJson(key, value));
    }

    // ---- helpers ----

    /** Whether the account of this id has the adult-content switch on. */
    synchronized boolean adultOn(String userId) {
        ApiUser user = byId.get(userId);
        return user != null && "1".equals(user.switchValue(ADULT_SWITCH));
    }

    private static String adultValue(ApiUser user) {
        String value = user.switchValue(ADULT_SWITCH);
        return value == null ? "0" : value;
    }

    private static JsonObject switchJson(String key, String value) {
        return ApiServer.obj("option_key", key, "option_value", value);
    }

    private ApiUser add(String email, String name, String lastname, String registerType, String product) {
        String id;
        do {
            id = newToken().substring(0, 24);
        } while (byId.containsKey(id));
        ApiUser user = new ApiUser(id, email, name, lastname, registerType, product);
        byId.put(id, user);
        byEmail.put(email, user);
        return user;
    }

    private void sendVerification(ApiUser user) {
        String token = newToken();
        verifyTokens.put(token, new LinkToken(user.id, user.email));
        String link = server.url("/email/verify?token=" + token);
        outbox.add(new Mail(user.email, "Verify your email address",
                "Open this link within 24 hours to verify " + user.email + ": " + link, link));
    }

    /** Marks the address of a valid verification token verified; returns the account or null. */
    private ApiUser verify(String token) {
        LinkToken link = verifyTokens.get(token);
        ApiUser user = link != null && link.valid() ? byId.get(link.userId) : null;
        if (user == null || !user.email.equals(link.email)) {
            return null;
        }
        user.emailChecked = true;
        verifyTokens.remove(token);
        return user;
    }

    private static JsonObject loginBean(ApiUser user, String thirdId, boolean third) {
        return ApiServer.obj("id", user.id, "userid", thirdId, "email", user.email, "isPro", user.pro,
                "isNeedBind", user.needBind, "isThird", third);
    }

    /** The account as the app's UserEntity reads it; the password is never sent. */
    static JsonObject userJson(ApiUser user) {
        boolean pro = user.pro;
        return ApiServer.obj("id", user.id, "email", user.email, "username", user.username,
                "lastname", user.lastname, "isPro", pro, "pwd_type", user.pwdType,
                "order_notice", user.orderNotice, "is_check", user.emailChecked, "is_oauth", user.oauth,
                "time", ApiServer.today(), "email_time_modified", user.emailModified,
                "package", pro ? user.plan : "");
    }

    private static long daysSince(String date) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long then = format.parse(date).getTime();
            long today = format.parse(ApiServer.today()).getTime();
            return TimeUnit.MILLISECONDS.toDays(today - then);
        } catch (java.text.ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    static boolean validEmail(String email) {
        return email != null && email.length() <= 254 && EMAIL.matcher(email).matches();
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 18;
    }

    private static String normal(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

/*
 * Stand-in for the maker's API server: one account as the stand-in server keeps it in
 * memory. The server never sets `pro`; only test code may, by reaching the record through
 * StubServer.api().accounts().byEmail(...).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class ApiUser {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The account id the app calls guid / user_id / HOME_DATA_ID. */
    public final String id;
    public volatile String email;
    public volatile String username;
    public volatile String lastname;
    /**
     * Pro flag reported as isPro. Only tests set it; no endpoint or other server code path
     * writes true here.
     */
    public volatile boolean pro;
    /** Plan text reported as "package" while pro. */
    public volatile String plan = "Lifetime";
    /** "" normally; "password" or "reset" while the account has to set a password first. */
    public volatile String pwdType = "";
    public volatile boolean orderNotice;
    /** Whether the email address has been verified. */
    public volatile boolean emailChecked;
    /** Created through a third-party sign-in. */
    public volatile boolean oauth;
    /** Third-party account that has no password of its own yet. */
    public volatile boolean needBind;
    /** Id of the third-party account bound to this one. */
    public volatile String oauthId = "";
    /** Guest-checkout GUID of an order placed for this account (set by no endpoint). */
    public volatile String orderGuid = "";
    /** yyyy-MM-dd of the last email change, "" when never changed. */
    public volatile String emailModified = "";
    public final String registerType;
    public final String product;
    public final long created = System.currentTimeMillis();
    /** Per-user switches (option_key -> option_value), e.g. home_adult. */
    public final Map<String, String> switches = new HashMap<>();

    private String salt;
    private String passwordHash;

    ApiUser(String id, String email, String username, String lastname, String registerType, String product) {
        this.id = id;
        this.email = email;
        this.username = username;
        this.lastname = lastname;
        this.registerType = registerType;
        this.product = product;
    }

    synchronized void setPassword(String password) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        salt = Base64.getEncoder().encodeToString(bytes);
        passwordHash = hash(salt, password);
    }

    public synchronized boolean checkPassword(String password) {
        return passwordHash != null && password != null && passwordHash.equals(hash(salt, password));
    }

    public boolean isPro() {
        return pro;
    }

    public synchronized String switchValue(String key) {
        return switches.get(key);
    }

    synchronized void setSwitch(String key, String value) {
        switches.put(key, value);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "ApiUser{" + id + ", " + email + ", pro=" + pro + "}";
    }
}

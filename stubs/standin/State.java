// Stand-in for the CarInfo app's backend server: the in-memory state (users, tokens, verify codes).
package standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class State {
    public static class User {
        public String phone;
        public String password; // md5 hex, lower case
        public String trueName, city, idCard, sex, mailAddr;
        public String signatureLine = "";
        public volatile String token; // newest token; older ones answer 203
    }

    /** Registered users by phone. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The verify code last issued to each phone (kept after use, for tests). */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, String> unusedCodes = new ConcurrentHashMap<>();
    /** Every token ever issued, to its user's phone. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public User user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    public String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** Makes a new 6-digit code for the phone, replacing any older one. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        verifyCodes.put(phone, code);
        unusedCodes.put(phone, code);
        return code;
    }

    /** True (and the code is used up) when it is the unused code last issued to the phone. */
    public synchronized boolean useCode(String phone, String code) {
        return code != null && unusedCodes.remove(phone, code);
    }

    /** Logs the user on with a new token; any older token of the user is superseded. */
    public synchronized String logon(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.phone);
        user.token = token;
        return token;
    }

    /** The user a token was issued to (current or superseded), or null. */
    public User userByToken(String token) {
        return user(tokens.get(token));
    }
}

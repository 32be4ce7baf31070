// Stand-in for the CarInfo app's backend server: the in-memory state (users, tokens, verify codes).
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class State {
    public static class User {
        public String phone;
        public String password; // md5 hex, lower case
        public String trueName, city, idCard, sex, mailAddr;
        public String signatureLine = "";
        public byte[] avatar; // the last uploaded avatar image, served at avatarUrl
        public String avatarUrl = "";
        public final Map<String, String> express = new ConcurrentHashMap<>(); // delivery address by key
        public int isUseMsm = 1, isUsePhone = 1; // message settings (1 = on)
        public final List<String[]> feedback = Collections.synchronizedList(new ArrayList<>()); // {time, content}
        public volatile String token; // newest token; older ones answer 203
        public final List<Order> orders = Collections.synchronizedList(new ArrayList<>()); // appointments and renewals, oldest first
        public final Map<String, Map<String, Integer>> coupons = new ConcurrentHashMap<>(); // claimed coupons: carSn -> couponSn -> isUse (0 unused, 1 used)
    }

    /** A service order of a user for a car: an appointment, or an insurance renewal ("车险续保"). */
    public static class Order {
        public String orderNum, carSn, licensePlate, reservationType, remark;
        public String time; // appointment "yyyy-MM-dd HH:mm:ss"; renewal date "yyyy-MM-dd"
        public final List<String> items = new ArrayList<>(); // service items, or insurance types
        public String insuranceCo, isPay; // renewal only
        public int isExpress; // renewal only: 1 = delivered
    }

    /** A bound car: what the owner entered, and the phones it is empowered to. */
    public static class Car {
        public String carSn, licensePlate, carType, carBrand, carSeries, sweptVolume;
        public String lastMaintain, tciTime, vciTime, insuranceCo, warrantyPeriodTime;
        public String installTime; // "yyyy-MM-dd HH:mm:ss", when it was bound
        public String owner; // phone of the user it is bound to
        public final List<String> empowerPhone = Collections.synchronizedList(new ArrayList<>());
    }

    /** Bound cars by carSn, in binding order (a serial can be bound to one user only). */
    public final Map<String, Car> cars = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Each car's body state (doors, windows, locks; "1" open), by carSn, taken from its sample data on first use. */
    public final Map<String, JsonObject> carBody = new ConcurrentHashMap<>();
    /** The control commands (controlType codes) each car was sent, by carSn, oldest first. */
    public final Map<String, List<String>> carCommands = new ConcurrentHashMap<>();
    /** Road-rescue requests, oldest first: the request's fields without auth, plus phone and time. */
    public final List<JsonObject> rescues = Collections.synchronizedList(new ArrayList<>());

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

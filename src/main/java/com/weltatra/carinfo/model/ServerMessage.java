/*
 * Base shape of every server reply: a status code and a message, which subclasses extend through
 * Gson parsing. It also defines the keys used with ShareSaveData, and the status codes compared
 * against replies.
 */
package com.weltatra.carinfo.model;

public class ServerMessage {
    /**
     * Storage keys. CarInfoRequest removes the password and auth entries under these keys on a 203
     * reply.
     */
    public static final String SAVE_NAME = "mobile";
    public static final String SAVE_PASSWORD = "psd";
    public static final String SAVE_VALID_CODE = "validCode";
    public static final String SAVE_PERSONAL_SIGNED = "personal_signed";
    public static final String SAVE_ID = "id";
    public static final String SAVE_4S = "4s";
    public static final String SAVE_CALL = "callOn";
    public static final String SAVE_MSG = "msgOn";
    public static final String SAVE_SELECT_CAR_ID = "selectCarId";
    public static final String SAVE_AUTH = "auth";
    public static final String SAVE_MOBILE = "mb";


    /**
     * Status codes compared with getStatusCode(). Get4sInfoRequest uses -1 for an HTML error page,
     * and CarInfoRequest handles 203 separately.
     */
    public static final int REQUEST_SUCCESS = 200;
    public static final int REQUEST_REPEAT = 500;

    private String message;
    /**
     * An int, so a reply without statusCode parses to 0.
     */
    private int statusCode;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

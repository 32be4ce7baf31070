/*
 * Plain holder for one push message's title, body, extras, type and receive date. It renders
 * itself as one line of JSON, the record format of the append-only file that JPushMessageManager
 * writes and reads back with Gson.
 */
package com.weltatra.carinfo.share.model;

public class JPushMessage {

    private String title;
    private String message;
    private String extras;
    private String type;
    private String date;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date){
        this.date = date;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public String getExtras() {
        return this.extras;
    }

    public String getType() {
        return this.type;
    }

    public String getDate(){
        return this.date;
    }

    /**
     * The keys match the field names, so Gson fills the same fields on reload. Escaping keeps line
     * breaks out of the values, so the trailing CRLF is the record's only line break. Example:
     * title hi, message a"b plus a newline, and the rest null give
     * {"title":"hi","message":"a\"b\n","extras":null,"type":null,"date":null} followed by CRLF.
     */
    public String toJsonString() {
        String ttitle = escape(title) + ",";
        String tmessage = escape(message) + ",";
        String textras = escape(extras) + ",";
        String ttype = escape(type) + ",";
        String tdate = escape(date);
        return "{"
                + "\"title\":" + ttitle
                + "\"message\":" + tmessage
                + "\"extras\":" + textras
                + "\"type\":" + ttype
                + "\"date\":" + tdate
                + "}\r\n";
    }

    // A value as a single-line JSON string, or JSON null for null so it reloads as null
    private static String escape(String value) {
        // Backslashes are escaped first so the escapes added afterwards are not doubled.
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n") + "\"";
    }
}

package com.lormevio.accounting.data;

import org.json.JSONObject;

/** 后端回答 {code, desc, results}：getMessage 为 desc，getJson 为整个回答 */
public class ApiResponse {
    private final int code;
    private final String message;
    private final JSONObject json;

    public ApiResponse(int code, String message, JSONObject json) {
        this.code = code;
        this.message = message;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }
}

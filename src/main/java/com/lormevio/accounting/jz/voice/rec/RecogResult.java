package com.lormevio.accounting.jz.voice.rec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别事件带的结果（asr.partial、asr.finish 的 params）。
 */
public class RecogResult {
    private String[] resultsRecognition;
    private String resultType;
    private int error;
    private int subError;
    private String desc;

    public static RecogResult parseJson(String params) {
        RecogResult result = new RecogResult();
        if (params == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(params);
            result.error = json.optInt("error");
            result.subError = json.optInt("sub_error");
            result.desc = json.optString("desc");
            result.resultType = json.optString("result_type");
            JSONArray array = json.optJSONArray("results_recognition");
            if (array != null) {
                result.resultsRecognition = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    result.resultsRecognition[i] = array.getString(i);
                }
            }
        } catch (JSONException e) {
            result.error = -1;
            result.desc = e.getMessage();
        }
        return result;
    }

    public boolean hasError() {
        return error != 0;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "RecogResult{error=" + error + ", subError=" + subError + ", desc=" + desc + "}";
    }
}

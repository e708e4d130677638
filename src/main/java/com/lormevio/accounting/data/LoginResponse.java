package com.lormevio.accounting.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.jsoniter.JsonIterator;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.data.LoginResultObject;
import com.lormevio.accounting.util.BaseResult;

import java.lang.reflect.Type;

/**
 * 旧版登录页读的登录回答 {code, desc, results}；results 就是 net.data.LoginResultObject。
 * 用户等表的字段按后端的列名标注给 jsoniter，所以 Gson 读它时交给 jsoniter。
 */
@JsonAdapter(LoginResponse.Parser.class)
public class LoginResponse extends BaseResult {
    private LoginData results;

    public LoginData getResult() {
        return results;
    }

    public static class LoginData extends LoginResultObject {
    }

    public static class Parser implements JsonDeserializer<LoginResponse> {
        @Override
        public LoginResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return JsonIterator.deserialize(JZApp.getJsoniterConfig(), json.toString(), LoginResponse.class);
        }
    }
}

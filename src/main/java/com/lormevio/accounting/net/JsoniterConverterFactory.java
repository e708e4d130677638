package com.lormevio.accounting.net;

import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Config;
import com.jsoniter.spi.TypeLiteral;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 jsoniter 把接口返回的 Json 解析成 JZNetApi 声明的类型（net/data 下的 bean 按 jsoniter 的注解编写）。
 */
public class JsoniterConverterFactory extends Converter.Factory {
    private final Config config;

    public JsoniterConverterFactory(Config config) {
        this.config = config;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeLiteral<Object> typeLiteral = TypeLiteral.create(type);
        return body -> {
            try {
                return JsonIterator.deserialize(config, body.bytes(), typeLiteral);
            } finally {
                body.close();
            }
        };
    }
}

package com.sydatro.mask.basic.netWork.cache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.m;

/**
 * Handles exactly String.class in both directions and declines every other type with null.
 */
public class StringConverterFactory extends retrofit2.e.a {

    static final MediaType textPlain = MediaType.parse("text/plain");

    @Override
    public retrofit2.e<ResponseBody, ?> a(
        Type type, Annotation[] annotations, m retrofit) {
        if (String.class.equals(type)) {
            return new retrofit2.e<ResponseBody, String>() {
                @Override public String a(ResponseBody value)
                    throws IOException {
                    // Decodes with the charset the body declares, defaulting to UTF-8.
                    return value.string();
                }
            };
        }
        return null;
    }


    @Override
    public retrofit2.e<?, RequestBody> a(
        Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, m retrofit) {
        if (String.class.equals(type)) {
            return new retrofit2.e<String, RequestBody>() {
                @Override public RequestBody a(String value)
                    throws IOException {
                    // No charset is given, so OkHttp encodes the string as UTF-8 and adds that
                    // charset to the text/plain type.
                    return RequestBody.create(textPlain, value);
                }
            };
        }
        return null;
    }
}

/*
 * Converts response bodies to String and String values to text/plain request bodies for Retrofit.
 * For other types it returns null, so later factories are asked.
 */
package com.sydatro.mask.basic.netWork.cache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {

    static final MediaType textPlain = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
        Type type, Annotation[] annotations, Retrofit retrofit) {
        // equals matches only the exact String class, not a parameterized or wildcard type.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override public String convert(ResponseBody value)
                    throws IOException {
                    // string() reads the whole body, decodes it with the body's charset and closes
                    // the body afterwards.
                    return value.string();
                }
            };
        }
        return null;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(
        Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override public RequestBody convert(String value)
                    throws IOException {
                    return RequestBody.create(textPlain, value);
                }
            };
        }
        return null;
    }
}

/*
 * Turns a value into bytes and back using the converters from a Retrofit instance's registered
 * factories, so cached responses can be stored as raw bytes and rebuilt later. Each method walks
 * the factories in order and uses the first one that offers a converter for the type. A conversion
 * that throws moves on to the next factory, and null means no factory succeeded.
 */
package com.sydatro.mask.basic.netWork.cache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ConverterHelper {
    public static <T> byte[] toBytes(Retrofit retrofit, T value, Type type,
        Annotation[] annotations) {
        for (Converter.Factory converterFactory : retrofit.converterFactories()) {
            if (converterFactory == null) {
                continue;
            }
            // The call's annotations are passed as parameter annotations, and the method
            // annotations are passed as null.
            Converter<T, RequestBody> converter = (Converter<T, RequestBody>) converterFactory
                .requestBodyConverter(type, annotations, null, retrofit);
            if (converter != null) {
                RequestBody body;

                Buffer buffer = new Buffer();
                try {
                    body = converter.convert(value);
                    body.writeTo(buffer);
                } catch (IOException e) {
                    continue;
                }
                // The bytes are exactly what the request body writes; for a String this is its
                // text as encoded by StringConverterFactory's text/plain body.
                return buffer.readByteArray();
            }
        }
        return null;
    }

    public static <T> T fromBytes(Retrofit retrofit, Type type, Annotation[] annotations,
        byte[] data) {
        for (Converter.Factory converterFactory : retrofit.converterFactories()) {
            if (converterFactory == null) {
                continue;
            }
            Converter<ResponseBody, T> converter = (Converter<ResponseBody, T>) converterFactory
                .responseBodyConverter(type, annotations, retrofit);
            if (converter != null) {
                T data1 = null;
                try {
                    // The rebuilt body has no media type, so converters that look for a charset
                    // fall back to their own default.
                    data1 = converter.convert(
                        ResponseBody.create(null, data));
                } catch (IOException e) {
                    continue;
                } catch (NullPointerException e) {
                    continue;
                }
                return data1;
            }
        }
        return null;
    }
}

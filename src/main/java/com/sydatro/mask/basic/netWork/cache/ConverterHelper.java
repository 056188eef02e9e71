package com.sydatro.mask.basic.netWork.cache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.m;

/**
 * Turns values into bytes and back with the first factory whose converter accepts the type.
 */
public class ConverterHelper {
    public static <T> byte[] toBytes(m retrofit, T value, Type type,
        Annotation[] annotations) {
        for (retrofit2.e.a converterFactory : retrofit.c()) {
            if (converterFactory == null) {
                continue;
            }
            // The annotations go in as parameter annotations, with null method annotations.
            // Factories used here must tolerate that null.
            retrofit2.e<T, RequestBody> converter = (retrofit2.e<T, RequestBody>) converterFactory
                .a(type, annotations, null, retrofit);
            if (converter != null) {
                RequestBody body;

                Buffer buffer = new Buffer();
                try {
                    body = converter.a(value);
                    body.writeTo(buffer);
                } catch (IOException e) {
                    // A converter that fails to write does not abort; the next factory is tried.
                    continue;
                }
                return buffer.readByteArray();
            }
        }
        // null means no factory produced bytes.
        return null;
    }

    public static <T> T fromBytes(m retrofit, Type type, Annotation[] annotations,
        byte[] data) {
        for (retrofit2.e.a converterFactory : retrofit.c()) {
            if (converterFactory == null) {
                continue;
            }
            retrofit2.e<ResponseBody, T> converter = (retrofit2.e<ResponseBody, T>) converterFactory
                .a(type, annotations, retrofit);
            if (converter != null) {
                T data1 = null;
                try {
                    // The data is wrapped with no media type.
                    data1 = converter.a(
                        ResponseBody.create(null, data));
                } catch (IOException e) {
                    // Failures, including NullPointerException, fall through to the next factory.
                    // A null result from a converter that succeeded is returned as is.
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

package com.sydatro.mask.basic.netWork.cache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.m;

/**
 * Converts byte[] bodies in both directions. Any other type gets null, so converter lookup moves
 * on to other factories.
 */
public class ByteArrayConverterFactory extends retrofit2.e.a {

    static final MediaType textPlain = MediaType.parse("text/plain");

    @Override
    public retrofit2.e<ResponseBody, ?> a(
        Type type, Annotation[] annotations, m retrofit) {
        // The match is on type.toString(), so only the plain byte[] array type qualifies.
        if ("byte[]".equals(type.toString())) {
            return new retrofit2.e<ResponseBody, byte[]>() {
                @Override public byte[] a(ResponseBody value)
                    throws IOException {
                    // Reads the whole body into memory.
                    return value.source().readByteArray();
                }
            };
        }
        return null;
    }


    @Override
    public retrofit2.e<?, RequestBody> a(
        Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, m retrofit) {
        if ("byte[]".equals(type.toString())) {
            return new retrofit2.e<byte[], RequestBody>() {
                @Override public RequestBody a(byte[] value)
                    throws IOException {
                    // Request bodies are labelled text/plain whatever they contain.
                    return RequestBody.create(textPlain, value);
                }
            };
        }
        return null;
    }
}

/*
 * Lets Retrofit read response bodies straight into byte arrays and send byte arrays as text/plain
 * request bodies. For any other type both methods return null, so Retrofit moves on to the next
 * registered converter factory.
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

public class ByteArrayConverterFactory extends Converter.Factory {

    /**
     * Every request body this factory creates carries this media type.
     */
    static final MediaType textPlain = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
        Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == byte[].class) {
            return new Converter<ResponseBody, byte[]>() {
                @Override public byte[] convert(ResponseBody value)
                    throws IOException {
                    try {
                        // Reads the whole body into memory, and the finally block closes the body
                        // even when reading throws.
                        return value.source().readByteArray();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return null;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(
        Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == byte[].class) {
            return new Converter<byte[], RequestBody>() {
                @Override public RequestBody convert(byte[] value)
                    throws IOException {
                    return RequestBody.create(textPlain, value);
                }
            };
        }
        return null;
    }
}

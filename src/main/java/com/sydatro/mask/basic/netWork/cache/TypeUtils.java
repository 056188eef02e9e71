/*
 * Pulls the element type out of a call's generic return type using reflection.
 */
package com.sydatro.mask.basic.netWork.cache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

class TypeUtils {

    /**
     * The T of CacheableCall&lt;T&gt; or Call&lt;T&gt;; a raw return type is refused.
     */
    static Type getResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        // For Call<? extends Foo> the wildcard's upper bound Foo is returned; Call<List<Foo>>
        // gives List<Foo> unchanged.
        return type instanceof WildcardType ? ((WildcardType) type).getUpperBounds()[0] : type;
    }
}

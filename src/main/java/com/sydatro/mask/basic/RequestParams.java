/*
 * Factory for request parameter maps: each create call returns a new, empty, mutable HashMap, so
 * no two callers share one.
 */
package com.sydatro.mask.basic;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public static Map<String,Object> create(){
        return new HashMap<>();
    }

    public static void setNetworkConfig(NetworkConstants config) {

    }
}

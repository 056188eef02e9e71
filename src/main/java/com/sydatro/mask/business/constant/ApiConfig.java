/*
 * Base API URL, read once at class load from system property mask.api.url, else a built-in
 * default.
 */
package com.sydatro.mask.business.constant;

public class ApiConfig {
    public static String BASE_URL = System.getProperty("mask.api.url", "https://api.service.example/app/");
}

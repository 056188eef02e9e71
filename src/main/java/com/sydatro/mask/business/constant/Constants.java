/*
 * Groups two mutable static base URL strings, which stay null until some code assigns them.
 */
package com.sydatro.mask.business.constant;

/**
 * Description:
 * 常量类
 */

public final class Constants {

    public static class Strings {

        public static String baseUrlPrimary;

        public static String baseUrlSecondary;

    }

}

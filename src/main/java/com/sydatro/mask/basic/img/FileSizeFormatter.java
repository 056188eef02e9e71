/*
 * Turns a byte count into a short size label, and an amount in cents into a whole or two-decimal
 * figure. The two shared DecimalFormat fields back the two cent methods.
 */
package com.sydatro.mask.basic.img;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FileSizeFormatter {
    private static DecimalFormat integerFormat = new DecimalFormat("0");
    private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    /**
     * 数据长度长转换
     */
    public static String formatSize(double size) {
        // Units are powers of 1024. For example, 1536 bytes gives "1.50KB", while anything under
        // 1024 bytes prints the raw double, so 512 gives "512.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the short decimal form before rounding half-up
            // to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
        return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB";
    }

    //以分划分的结果
    public static String formatCentsInteger(double cents) {
        double dollars = cents / 100;
        // DecimalFormat rounds half-even by default, so 250 cents gives "2" and 350 gives "4".
        return integerFormat.format(dollars);
    }

    //以分为单位的结果
    public static String formatCentsWithDecimals(double cents) {
        double dollars = cents / 100;
        return twoDecimalFormat.format(dollars);
    }
}

/*
 * Static string checks built on TextUtils and on regular expressions that must match the whole
 * string.
 */
package com.sydatro.mask.basic.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class StringUtil {

  public static boolean isEmpty(String str) {
    return TextUtils.isEmpty(str);
  }

  public static boolean isNotEmpty(String str) {
    return !isEmpty(str);
  }

  /** 验证手机号码是否正确*/
  public static boolean isPhoneNumber(String phoneNumber) {
    // The length test rejects other lengths before the regex runs; \\d{11} then requires every
    // character to be a digit, so 1380013800a fails.
    if (isNotEmpty(phoneNumber) && phoneNumber.length() == 11) {
      return matches2(phoneNumber, "\\d{11}");
    }
    return false;
  }

  /** 验证验证码是否正确*/
  public static boolean isVerifyCode(String verifyCode) {
    if (isNotEmpty(verifyCode) && verifyCode.length() == 6) {
      return matches2(verifyCode, "\\d{6}");
    }
    return false;
  }

  /**
   * String.matches anchors the pattern to the whole string; a null string returns false instead of
   * throwing.
   */
  public static boolean matches2(String str, String reg) {
    if (str == null) return false;
    return str.matches(reg);
  }

  /**
   * 判断是否是Mp4文件
   */
  public static boolean isMp4File(String filePath) {
    // The suffix test is case-sensitive, so a path ending in .MP4 returns false.
    return isNotEmpty(filePath) && filePath.endsWith(".mp4");
  }
    public static boolean isDigitsOnly(String value) {
        // 利用正则表达式判断字符串是否是数字
            Pattern pattern = Pattern.compile("[0-9]*");
            // An empty or null value returns false, even though [0-9]* would match the empty
            // string.
            if(TextUtils.isEmpty(value)){
                return false;
            }
        return pattern.matcher(value).matches();
        }
}

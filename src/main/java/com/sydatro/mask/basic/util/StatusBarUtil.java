/*
 * Reads the identifier of the internal status_bar_height dimension through reflection and converts
 * it to pixels with the app's Resources. Any exception is printed and the method returns 0.
 */
package com.sydatro.mask.basic.util;

import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 获取状态栏高度
 */
public class StatusBarUtil {

  /**
   * 获取状态栏高度
   */
  public static int getStatusBarHeight() {
    int height = 0;
    try {
      Class<?> clazz = Class.forName("com.android.internal.R$dimen");
      Object target = clazz.newInstance();
      Field field = clazz.getField("status_bar_height");

      int resourceId = Integer.parseInt(field.get(target).toString());
      Resources resources = AppContext.getContext().getResources();
      height = resources.getDimensionPixelSize(resourceId);
    } catch (Exception e) {
      e.printStackTrace();

    }
    return height;
  }


}

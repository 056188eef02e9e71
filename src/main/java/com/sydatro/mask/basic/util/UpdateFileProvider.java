package com.sydatro.mask.basic.util;

import android.support.v4.content.FileProvider;

/**
 * <p>描述: 系统更新 Provider
 */
public class UpdateFileProvider extends FileProvider {

}

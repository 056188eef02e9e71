/*
 * Builds a device identifier and stores it in several places, then reads them back in a fixed
 * order. StoredId supplies a base id from Settings.System or the telephony service and reports
 * whether writing to settings worked. readDeviceId tries a fixed settings key, then a settings key
 * derived from the base id and Android ID, then an encrypted file on external storage; only after
 * all three fail does it generate a new id and write it to those stores. getDeviceId joins the
 * result with the reversed base id.
 */
package com.sydatro.mask.basic.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sydatro.lib_log.logger.FileLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class DeviceIdUtils {

  private static final String TAG = "";

  public static String getDeviceId(Context context) {
    String deviceId = "0";
    try {
      // Any exception from the lookup chain leaves the placeholder "0".
      deviceId = readDeviceId(context);
    } catch (Exception e) {
    }

    String uuid = getStoredDeviceId(context);
    if (TextUtils.isEmpty(uuid)) uuid = "0";
    // Id "abc" with base id "123" gives "abc||321"; an empty base id gives "abc||0".
    deviceId += "||" + new StringBuffer(uuid).reverse().toString();
    FileLogger.logTagged(TAG, (Object) deviceId);
    return deviceId;
  }

  private static String readDeviceId(Context context)
          throws SecurityException {
    String deviceId = "";
    StoredId stored = StoredId.load(context);
    String uuid = stored.value;
    String androidDeviceId = getAndroidId(context);
    String md5HashKey = null;
    // When the settings write in StoredId.load failed, no store is consulted and the id is only
    // the MD5 of the Android ID.
    if (!stored.readable) {
      deviceId = "" + androidDeviceId;
      deviceId = CryptoUtils.Md5.md5(deviceId);
      FileLogger.logTagged(TAG,
          (Object) ("device id by can't read and write =" + deviceId));
      return deviceId;
    }

    try {
      deviceId = Settings.System.getString(context.getContentResolver(),
          "com.mask.android.deviceid");

      FileLogger.logTagged(TAG,
          (Object) ("device id from KEY_DEVICE_ID in Settings =" + deviceId));
      // md5HashKey is set only on this path. If the fixed key already held an id, the later
      // branches are skipped and the key stays null.
      if (TextUtils.isEmpty(deviceId)) {
        md5HashKey = uuid + androidDeviceId;
        md5HashKey = "" + md5HashKey;
        md5HashKey = CryptoUtils.Md5.md5(md5HashKey);
        deviceId = Settings.System.getString(context.getContentResolver(), md5HashKey);

        FileLogger.logTagged(TAG,
            (Object) ("device id from deviceIdKey in Settings =" + deviceId));
        // An id found under the derived key is copied to the fixed key and to external storage so
        // the earlier lookups succeed next time.
        if (!TextUtils.isEmpty(deviceId)) {
          Settings.System.putString(context.getContentResolver(), md5HashKey, deviceId);
          Settings.System.putString(context.getContentResolver(), "com.mask.android.deviceid",
              deviceId);
          writeIdToSdcard(uuid, deviceId);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (TextUtils.isEmpty(deviceId)) {
      //read from sdcard
      deviceId = readIdFromSdcard(uuid);
      FileLogger.logTagged(TAG,
          (Object) ("device id from Sdcard =" + deviceId));
      if (!TextUtils.isEmpty(deviceId)) {
        try {
          Settings.System.putString(context.getContentResolver(), md5HashKey, deviceId);
          Settings.System.putString(context.getContentResolver(), "com.mask.android.deviceid",
              deviceId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    if (TextUtils.isEmpty(deviceId)) {
      // A random UUID makes the new id unique even when the base id and Android ID are both empty.
      deviceId = uuid + androidDeviceId + UUID.randomUUID().toString();
      deviceId = CryptoUtils.Md5.md5(deviceId);
      FileLogger.logTagged(TAG,
          (Object) ("device id created =" + deviceId));
      try {
        Settings.System.putString(context.getContentResolver(), md5HashKey, deviceId);
        Settings.System.putString(context.getContentResolver(), "com.mask.android.deviceid",
            deviceId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      writeIdToSdcard(uuid, deviceId);
    }

    return deviceId;
  }

  private static String getAndroidId(Context context) {
    String androidId = "";
    try {
      androidId = Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
    }

    if (TextUtils.isEmpty(androidId)) {
      // A null from the resolver and a caught exception both end as an empty string.
      return "";
    }
    return androidId;
  }

  private static String readIdFromSdcard(String key) {
    if (TextUtils.isEmpty(key)) return "";
    String deviceId = "";
    FileInputStream fis = null;
    String dir = "mask/.cuid";
    File f = new File(Environment.getExternalStorageDirectory(), dir);

    try {
      fis = new FileInputStream(f);
      // available() sizes the buffer so the whole small file is read in one call.
      byte[] bytes = new byte[fis.available()];
      fis.read(bytes);
      fis.close();
      // The file holds the hex ciphertext written by writeIdToSdcard, encrypted with the same
      // literal seed.
      String valueStr = CryptoUtils.AesUtils.decrypt("",
          new String(bytes));
      String[] values = valueStr.split("=");
      // The plain text must be exactly "key=value" with the key equal to the base id; otherwise
      // the result stays empty.
      if (values != null && values.length == 2 && key.equals(values[0])) deviceId = values[1];
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception e) {
        }
      }
    }
    return deviceId;
  }

  private static void writeIdToSdcard(String key, String deviceId) {
    // Without a base id nothing is written, matching readIdFromSdcard, which returns empty for an
    // empty key.
    if (TextUtils.isEmpty(key)) return;
    FileOutputStream fos = null;
    StringBuilder builder = new StringBuilder();
    builder.append(key).append("=").append(deviceId);
    String dir = "mask/.cuid";
    File f = new File(Environment.getExternalStorageDirectory(), dir);
    try {
      File parentFolder = new File(f.getParent());
      parentFolder.mkdirs();
      // Passing false truncates the file, so each write replaces the previous entry.
      fos = new FileOutputStream(f, false);
      fos.write(
          CryptoUtils.AesUtils.encrypt("",
              builder.toString()).getBytes());
      fos.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
        }
      }
    }
  }

  public static String getStoredDeviceId(Context context) {
    return StoredId.load(context).value;
  }

  static final class StoredId {
    /**
     * value holds the base id; readable is true only when writing it back to Settings.System
     * succeeded.
     */
    public final String value;
    public final boolean readable;

    private StoredId(String value, boolean readable) {
      this.value = value;
      this.readable = readable;
    }

    private static String readTelephonyId(Context context, String fallback) {
      String uuid = null;
      try {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          uuid = tm.getDeviceId();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Ids containing a colon are discarded, so they fall back just like null or empty ones.
      uuid = filterInvalid(uuid);

      if (TextUtils.isEmpty(uuid)) return fallback;
      return uuid;
    }

    static StoredId load(Context context) {
      String value = "";
      boolean readWrite = true;
      try {
        value = Settings.System.getString(context.getContentResolver(), "em_setting_info");
        // Falls back to the telephony id when settings hold nothing.
        if (TextUtils.isEmpty(value)) value = readTelephonyId(context, "");
        // The value is written back on every load. A failure here, such as a missing settings
        // write permission, marks the result unreadable.
        Settings.System.putString(context.getContentResolver(), "em_setting_info", value);
      } catch (Exception e) {
        // Keeps a value already read from settings; otherwise it asks the telephony service.
        value = !TextUtils.isEmpty(value) ? value : readTelephonyId(context, "");
        readWrite = false;
      }
      return new StoredId(value, readWrite);
    }

    /**
     * 过滤含有冒号的无效 id
     */
    private static String filterInvalid(String localCuid) {
      if (localCuid != null && localCuid.contains(":")) {
        return "";
      }
      return localCuid;
    }
  }
}

package project.android.imageprocessing.helper;

import android.os.Environment;
import android.os.StatFs;

public class TDFastImageUtil {
	/** Free space of external storage in MB. */
	public static long GetExternalStorageAvalibleSizeMB() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return fs.getAvailableBytes() / (1024 * 1024);
	}
}

/*
 * Checks that FileLogger, set up with a folder name and enabled, writes a logged line to a text
 * file named after the current day under that folder's logs directory in external storage.
 */
package com.sydatro.lib_log.logger;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileLoggerTest {

    @Test
    public void writesTheDayFileWhenEnabled() throws Exception {
        FileLogger.init("loggertest", true);
        FileLogger.writeLog("action", "hello log");
        // The expected file name uses the yyyy-MM-dd date pattern.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        File file = new File(Environment.getExternalStorageDirectory(), "loggertest/logs/" + day + ".txt");
        // Polls up to 100 times 20 ms, about 2 s, for the file to exist and be non-empty.
        for (int i = 0; i < 100 && (!file.exists() || file.length() == 0); i++) {
            Thread.sleep(20);
        }
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The entry holds the tag followed by " ------ " and must end with the message itself.
        assertTrue(text, text.contains("action ------ ") && text.endsWith("hello log"));
    }
}

/*
 * Static helpers that wire up the shared log pipeline and append timestamped entries to daily text
 * files on external storage. init must run first: it records whether development mode is on,
 * registers a sink that accepts messages only in that mode, and sets the log directory under the
 * package name. The log* methods forward to LogFacade, while writeLog builds the file path on the
 * caller's thread and does the disk write on a new thread for each call.
 */
package com.sydatro.lib_log.logger;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileLogger {
    private static String logDirectory;
    private static String jsLogDirectory;
    private static boolean enabled;

    public static void init(String packageName, boolean isDev){
        enabled = isDev;
        LogConfig logConfig = LogConfig.newBuilder()
                .showThreadInfo(true)
                .methodCount(1)
                .methodOffset(1)
                .tag("@"+packageName)
                .build();
        LogFacade.addSink(new WriterLogSink(logConfig){
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDev;
            }
        });
        logDirectory = Environment.getExternalStorageDirectory().toString()+File.separator+ packageName +File.separator+"logs";
        jsLogDirectory = Environment.getExternalStorageDirectory().toString()+File.separator+ packageName +File.separator+"jslogs";
    }
    public static void log(Object o){
        LogFacade.log(o);
    }
    public static void logTagged(String tag,Object o){
        LogFacade.tag(tag).log(o);
    }

    public static void logTagged(String tag,String message){
        LogFacade.tag(tag).log(message, new Object[0]);
    }

    public static void logJson(String json){
        LogFacade.json(json);
    }

    public static void writeLog(final String type, final String log) {
        // This also returns early if init was never called, since enabled starts false.
        if(!enabled){
            return;
        }
        File dir = new File(logDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Date nowTime = new Date();
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

        final String day = sdfDay.format(nowTime);
        final String time = sdfTime.format(nowTime);
        // Entries from the same day append to the same file, named by the yyyy-MM-dd string.
        final String path = logDirectory+File.separator+day+".txt";
        // Day and time are fixed before the thread starts, so the entry records when writeLog was
        // called, not when the write runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeToFile(path,time,type,log);
            }
        }).start();
    }

    /**
     * 将时间 action log写入文件
     */
    private static void writeToFile(String path,String now,String type,String json){
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fw = null;
        try {
            fw = new FileWriter(file, true);
            // Each entry starts on a new line with a "type ------ HH:mm:ss" header, followed by
            // the text on the next line.
            fw.append("\n")
                    .append(type).append(" ------ ").append(now).append("\n")
                    .append(json);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    try {
                        fw.flush();
                    } finally {
                        fw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

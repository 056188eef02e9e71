/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * default so each crash can be passed on after it is logged. A crash runs through
 * uncaughtException, then handleException, then saveCrashInfo. saveCrashInfo renders the stack
 * trace and cause chain into one string for FileLogger.
 */
package com.sydatro.mask.basic.util;

import com.sydatro.lib_log.logger.FileLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Function: UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误信息.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  //系统默认的UncaughtException处理类
  private Thread.UncaughtExceptionHandler defaultHandler;
  //CrashHandler实例
  private static CrashHandler instance;

  private CrashHandler() {

  }

  /**
   * Function: 获取CrashHandler实例
   */
  public static CrashHandler getInstance() {
    // Creation is lazy and not synchronized; the first caller creates the single instance.
    if (instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  /**
   * Function: 初始化
   */
  public void init() {
    // Call init once. A second call would read this handler back as the previous default, and
    // uncaughtException would then hand crashes to itself.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // handleException returns false after logging, so a logged crash still reaches the saved
    // default handler.
    if (!handleException(ex)) {
      //如果不想自定义输出什么,就交给系统处理
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, ex);
      }
    }
  }

  /**
   * Function: 自定义错误处理,记录错误信息
   * @return true:如果处理了该异常信息;否则返回false.记录日志后仍返回false,由系统结束进程
   */
  private boolean handleException(Throwable ex) {
    if (ex == null) {
      // A null throwable counts as handled, so nothing is logged or forwarded.
      return true;
    }
    final String msg = ex.getLocalizedMessage();
    //记录错误日志
   saveCrashInfo(ex);
    return false;
  }

  /**
   * Function: 记录错误信息到日志
   */
  private void saveCrashInfo(Throwable ex) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ex.printStackTrace(pw);
    //循环着把所有的异常信息写入日志
    Throwable cause = ex.getCause();
    // Follows getCause until it is null and appends each cause's trace to the same writer.
    while (cause != null) {
      cause.printStackTrace(pw);
      cause = cause.getCause();
    }
    String STACK_TRACE = sw.toString();
    pw.close();
    // The same message goes to both FileLogger calls.
    FileLogger.logTagged("CrashHandler", "CrashHandler STACK_TRACE:"+ STACK_TRACE + "CrashHandler ex Message:"+ex.getMessage());
    FileLogger.writeLog("CrashHandler", "CrashHandler STACK_TRACE:"+ STACK_TRACE + "CrashHandler ex Message:"+ex.getMessage());
  }
}

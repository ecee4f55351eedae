/*
 * Sends ads logging to android.util.Log under the fixed tag "Ads". Every call passes through
 * isLoggable first, so warnings and errors are always written, while debug and info are written
 * only when that tag is enabled. The caller variants add the line number of the calling code, read
 * from the current thread's stack.
 */
package ads.internal;

import android.util.Log;

import util.strings.StringSizes;

public class AdsLog {
  public static boolean isLoggable(int level) {
    // Log.DEBUG (3) and Log.INFO (4) sit below Log.WARN (5), so only those levels depend on the
    // tag check.
    return level >= Log.WARN || Log.isLoggable("Ads", level);  // Always log WARNings & above!
  }
  public static void debugWithThrowable(String message, Throwable t) {
    if (isLoggable(Log.DEBUG)) {
      Log.d("Ads", message, t);
    }
  }
  public static void errorWithThrowable(String message, Throwable t) {
    if (isLoggable(Log.ERROR)) {
      Log.e("Ads", message, t);
    }
  }
  public static void warnWithThrowable(String message, Throwable t) {
    if (isLoggable(Log.WARN)) {
      Log.w("Ads", message, t);
    }
  }
  public static void warnWithThrowableCaller(String message, Throwable ex) {
    if (isLoggable(Log.WARN)) {
      // A null throwable falls back to the message-only warn, which skips the three-argument Log.w
      // overload.
      if (ex != null) {
        warnWithThrowable(prefixCallerLine(message), ex);
      } else {
        warn(prefixCallerLine(message));
      }
    }
  }

  public static void debug(String message) {
    if (isLoggable(Log.DEBUG)) {
      Log.d("Ads", message);
    }
  }
  public static void error(String message) {
    if (isLoggable(Log.ERROR)) {
      Log.e("Ads", message);
    }
  }
  public static void info(String message) {
    if (isLoggable(Log.INFO)) {
      Log.i("Ads", message);
    }
  }
  public static void warn(String message) {
    if (isLoggable(Log.WARN)) {
      Log.w("Ads", message);
    }
  }
  /**
   * Returns a message decorated with the line number that called into this class
   *
   * @param message The message to decorate.
   * @return The decorated message.
   */
  public static String prefixCallerLine(String message) {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    // The index only holds when prefixCallerLine is invoked directly from a public logging method,
    // as warnWithCaller and warnWithThrowableCaller do; any added wrapper layer shifts which
    // frame's line is reported.
    if (stack.length >= 4) { // getStackTrace, this function, its logging caller, caller
      int lineNumber = stack[3].getLineNumber();
      // The 13 extra characters cover " @" plus up to 11 characters of an int line number, such as
      // -2147483648.
      int capacity = StringSizes.lengthPlus(message, 13);
      message = new StringBuilder(capacity)
          .append(message).append(" @").append(lineNumber).toString();
    }
    return message;
  }
  public static void warnWithCaller(String message) {
    if (isLoggable(Log.WARN)) {
      warn(prefixCallerLine(message));
    }
  }
}

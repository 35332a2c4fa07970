/*
 * Forwards messages to Logger with tag OkHttp only while the private flag debug, false here, is
 * set.
 */
package cn.alrolix.base.http.okhttp.utils;

import cn.alrolix.base.tool.Logger;

public class L {

  private static boolean debug = false;

  public static void e(String msg) {
    if (debug) {
      Logger.e("OkHttp", msg);
    }
  }
}

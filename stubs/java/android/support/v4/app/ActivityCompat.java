/*
 * Stand-in for the old support library's ActivityCompat (not served by the registries here), which
 * ARouter 1.5.2 calls to start a route's activity; it hands on to AndroidX's ActivityCompat.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {
  protected ActivityCompat() {}

  public static void startActivityForResult(Activity activity, Intent intent, int requestCode,
      Bundle options) {
    androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
  }

  public static void startActivity(Context context, Intent intent, Bundle options) {
    androidx.core.content.ContextCompat.startActivity(context, intent, options);
  }
}

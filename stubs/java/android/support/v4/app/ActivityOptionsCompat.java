/*
 * Stand-in for the old support library's ActivityOptionsCompat (not served by the registries
 * here), the type that ARouter 1.5.2's Postcard takes and turns into a Bundle.
 */
package android.support.v4.app;

import android.os.Bundle;

public abstract class ActivityOptionsCompat {
  public abstract Bundle toBundle();
}

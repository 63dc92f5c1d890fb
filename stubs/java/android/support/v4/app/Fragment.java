/*
 * Stand-in for the old support library's Fragment (not served by the registries here). ARouter
 * 1.5.2 checks fragment routes against it, at build time (arouter-compiler) and at run time; the
 * app's fragments are AndroidX ones, so it only takes the arguments ARouter hands it.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
  private Bundle arguments;

  public void setArguments(Bundle arguments) {
    this.arguments = arguments;
  }
}

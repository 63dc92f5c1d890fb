/*
 * Holds one int value under the name is_global; no instance of the class can be made.
 */
package com.oblebex.rider;

public final class R$bool {
  public static int is_global = 2131034114;

  private R$bool() {}
}

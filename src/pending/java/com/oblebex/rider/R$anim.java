/*
 * Gives two names fixed int values, kept as static fields of a class that cannot be instantiated.
 */
package com.oblebex.rider;

public final class R$anim {
  public static int slide_in_bottom = 2130772032;

  public static int slide_out_bottom = 2130772034;

  private R$anim() {}
}

/*
 * Gives two names fixed int values in static fields; the private constructor stops any instance.
 */
package com.oblebex.rider;

public final class R$array {
  public static int bicycle_computer = 2130903040;

  public static int other_device = 2130903042;

  private R$array() {}
}

/*
 * Maps the protocol_shake animation resource name to its integer id.
 */
package com.oblebex.rider.lib_sdk_china;

public final class R$anim {
  public static int protocol_shake = 2130772028;

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private R$anim() {}
}

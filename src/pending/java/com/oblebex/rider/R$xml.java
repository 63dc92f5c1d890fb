/*
 * Holds five named int values, one per static field, on the consecutive numbers 2132148224 to
 * 2132148228.
 */
package com.oblebex.rider;

public final class R$xml {
  public static int file_paths = 2132148224;

  public static int network_config = 2132148225;

  public static int popup_overlay = 2132148226;

  public static int scene_beta_invite = 2132148227;

  public static int scene_third_app_segments = 2132148228;

  private R$xml() {}
}

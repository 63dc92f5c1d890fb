package com.oblebex.rider;

/**
 * Holds two named int values, BottomDialogAnim and SplashTheme, as static fields.
 */
public final class R$style {
  public static int BottomDialogAnim = 2132017457;

  public static int SplashTheme = 2132017622;

  private R$style() {}
}

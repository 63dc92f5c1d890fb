/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.oblebex.rider.utils;

public abstract class AbstractUtilsBase
{
  public AbstractUtilsBase() {}
}

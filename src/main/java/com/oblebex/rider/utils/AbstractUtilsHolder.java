/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.oblebex.rider.utils;

public abstract class AbstractUtilsHolder
{
  public AbstractUtilsHolder() {}
}

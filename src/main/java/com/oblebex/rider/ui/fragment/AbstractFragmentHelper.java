/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.oblebex.rider.ui.fragment;

public abstract class AbstractFragmentHelper
{
  public AbstractFragmentHelper() {}
}

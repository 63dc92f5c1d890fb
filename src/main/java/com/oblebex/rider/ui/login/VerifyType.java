/*
 * Contract for types that report an integer verification type code.
 */
package com.oblebex.rider.ui.login;

public interface VerifyType {

    public abstract int getType();
}

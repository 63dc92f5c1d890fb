/*
 * An empty class with no state; every instance carries no data.
 */
package com.oblebex.rider.entity

class PowerInfo

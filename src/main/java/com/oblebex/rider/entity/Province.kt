/*
 * Declares a class without any members, so its instances hold nothing.
 */
package com.oblebex.rider.entity

class Province

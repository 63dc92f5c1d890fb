/*
 * Declares an empty class; instances of it store no values at all.
 */
package com.oblebex.rider.entity

class TotalAscent

/*
 * An empty class: it has no properties, constructor arguments or functions.
 */
package com.oblebex.rider.entity

class SearchRoadBookResp

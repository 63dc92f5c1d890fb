/*
 * Declares CustomSlopReq, a class with no properties or members.
 */
package com.oblebex.rider.entity.request

class CustomSlopReq

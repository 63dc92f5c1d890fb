/*
 * Declares BindDetailResp, a class with no properties or members.
 */
package com.oblebex.rider.entity.resp

class BindDetailResp

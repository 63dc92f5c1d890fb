/*
 * A class with no properties or members, so instances carry no data.
 */
package com.oblebex.rider.repo.network.api.entity

class PowerSummaryReq

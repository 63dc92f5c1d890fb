/*
 * Holds four version strings, one each for course, crb, fit and resource.
 */
package com.oblebex.rider.entity.resp

data class StructureVersionResp(
    val courseVersion: String,
    val crbVersion: String,
    val fitVersion: String,
    val resourceVersion: String
)

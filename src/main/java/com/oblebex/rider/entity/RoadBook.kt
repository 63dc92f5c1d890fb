/*
 * Holds one road book's distance, climb, location, links, keyword, source and kom/qom strings; pr
 * cleans the serialized remotePr value, and isReady depends only on mergeUrl.
 */
package com.oblebex.rider.entity

import com.google.gson.annotations.SerializedName

data class RoadBook(
    val id: Long,
    val name: String,
    val distance: Float,
    val climb: Int,
    val location: String,
    val thumbnailUrl: String,
    val mergeUrl: String,
    var keyword: String?,
    val source: Int,
    val kom: String?,
    val qom: String?,
    @SerializedName("pr") private val remotePr: String?,
    val crbVersion: String = "",
    val isSelected: Boolean = false
) {
    // A missing, empty or "ff" value all yield an empty pr
    val pr: String
        get() = if (remotePr.isNullOrEmpty() || remotePr == "ff") "" else remotePr

    /**
     * Ready means mergeUrl is non-empty; thumbnailUrl and the other fields play no part.
     */
    fun isReady(): Boolean {
        return mergeUrl.isNotEmpty()
    }
}

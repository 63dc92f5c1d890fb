/*
 * Mail, code, token and type holder; @Keep stops shrinkers renaming fields.
 */
package com.oblebex.rider.repo.network.api.entity

import androidx.annotation.Keep

@Keep
data class MailCodeBody(
    var mail: String,
    var code: String,
    val token: String,
    val type: Int
)

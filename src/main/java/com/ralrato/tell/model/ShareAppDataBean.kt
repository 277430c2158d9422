/*
 * All three fields are nullable strings, so readers must handle null for each.
 */
package com.ralrato.tell.model

data class ShareAppDataBean(
    var channel: String?,
    var paramsData: String?,
    var resumePage: String?
)

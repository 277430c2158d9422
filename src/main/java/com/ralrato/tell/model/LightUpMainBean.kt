/*
 * Data class of four required, non-null string values, compared by value.
 */
package com.ralrato.tell.model

data class LightUpMainBean(
    var bonfireId: String,
    var isCanceled: String,
    var lightUp: String,
    var lightUpUserId: String
) {

}

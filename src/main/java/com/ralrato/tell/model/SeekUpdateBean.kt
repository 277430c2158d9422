/*
 * Names a seek by bonfireSeekId and carries no seekBody; all four fields are non-null strings.
 */
package com.ralrato.tell.model

data class SeekUpdateBean (
    var bonfireId: String,
    var bonfireMainIsPub: String,
    var bonfireSeekId: String,
    var userIsPub: String
)

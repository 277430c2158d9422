/*
 * Carries four mutable, non-null strings; being a data class, equality and copy compare values.
 */
package com.ralrato.tell.model

data class SeekAddBean (
    var bonfireId: String,
    var seekBody: String,
    var userId: String,
    var userIsPub: String
)

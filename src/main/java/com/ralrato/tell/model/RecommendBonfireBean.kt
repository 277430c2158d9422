/*
 * Immutable holder of one recommended bonfire's id, status, creator details and room texts, each
 * kept as a non-null String.
 */
package com.ralrato.tell.model

data class RecommendBonfireBean(
    val bonfireId: String,
    val bonfireStatus: String,
    val creator: String,
    val creatorAliasName: String,
    val creatorAliasPortrait: String,
    val roomDesc: String,
    val roomName: String
)

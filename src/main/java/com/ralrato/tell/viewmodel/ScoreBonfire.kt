/*
 * Sends a bonfire id and score to AppApi.score, turning the Float into its toString text, so 4.5f
 * goes out as "4.5".
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal suspend fun requestScore(bonfireId: String, score: Float) =
    AppApi.score(bonfireId, score.toString())

/*
 * Fetches a bonfire's info through AppApi.getBonfireInfo for the given bonfire id.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal class BonfireInfoAction(private val bonfireId: String) {
    suspend operator fun invoke() = AppApi.getBonfireInfo(bonfireId)
}

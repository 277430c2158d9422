/*
 * Requests the bonfire record for the given bonfire id, always adding "1", 100 and 0.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestSupportWood(bonfireId: String) = AppApi.bonfireRecord(bonfireId, "1",100, 0)

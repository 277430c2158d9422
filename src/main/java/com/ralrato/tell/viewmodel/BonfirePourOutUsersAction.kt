/*
 * Calls AppApi.bonfirePourOutUsers with the stored bonfire id on every invoke.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

internal class BonfirePourOutUsersAction(private val bonfireId: String) {
    suspend operator fun invoke() = AppApi.bonfirePourOutUsers(bonfireId)
}

/*
 * Forwards both ids to AppApi.outPourOutAll; a null id throws NullPointerException before the
 * call.
 */
package com.ralrato.tell.viewmodel

import com.ralrato.tell.network.http.api.AppApi

suspend fun requestOutPourOutAll(bonfireId: String?, userId: String?) =
    AppApi.outPourOutAll(bonfireId!!, userId!!)

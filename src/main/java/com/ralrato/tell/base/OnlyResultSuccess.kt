package com.ralrato.tell.base

internal suspend fun BaseViewModel.onlyResultSuccess(
    response: IBaseResponse,
    success: (IBaseResponse) -> Unit
) {
    // success is only invoked through executeResponse, so whether it runs depends on that check.
    executeResponse(response) {
        success(it)
    }
}

package com.ralrato.tell.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.network.http.helper.ERROR
import com.ralrato.tell.network.http.helper.ExceptionHandle
import com.ralrato.tell.network.http.helper.ResponseThrowable
import com.ralrato.tell.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel(), LifecycleObserver {

    val defUI: UIChange by lazy { UIChange() }

    /**
     * Only the default handlers publish here. Error callbacks supplied by callers never update
     * onError.
     */
    val onError = MutableLiveData<ErrorBean>()

    val successCode = 0

    /**
     * viewModelScope runs on the main dispatcher and is cancelled when the view model is cleared.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }

    /**
     * The flow is cold, so block runs again on every collection and never before the first collect.
     */
    fun <T> launchFlow(block: suspend () -> T): Flow<T> {
        return flow {
            emit(block())
        }
    }

    /** launchGo with the default error handler and nothing to run on completion. */
    fun launchGo(block: suspend CoroutineScope.() -> Unit) {
        launchGo(block, defaultLaunchGoError(), {})
    }

    fun launchGo(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit = defaultLaunchGoError(),
        complete: suspend CoroutineScope.() -> Unit
    ) {
        // Launching in viewModelScope cancels the work, and skips error and complete, when the view
        // model is cleared.
        viewModelScope.launch {
            handleException(
                // the block itself is handed over and runs inside handleException
                withContext(Dispatchers.IO) {
                    block
                }, {
                    error(it)
                }, {
                    complete()
                }
            )
        }
    }

    /** Default error handler of [launchGo]: logs the error, shows it as a toast and publishes it to onError. */
    private fun defaultLaunchGoError(): suspend CoroutineScope.(ResponseThrowable) -> Unit = { throwable ->
        Logger.e("错误=====》${throwable.code}----${throwable.errMsg}")
        if(throwable.code != ERROR.UNKNOWN.key && throwable.code != 0 && throwable.code != 1022 && throwable.code != 1023){
            // Codes 1000, 0, 1022 and 1023 are only logged, with no toast and no onError update.
            defUI.toastEvent.postValue("${throwable.code}:${throwable.errMsg}")
            // Setting value rather than posting requires the handler to run on the main thread.
            onError.value = ErrorBean(throwable.code, throwable.errMsg)
        }
    }

    /** launchGoNotToast whose failures are neither shown nor published, with nothing to run on completion. */
    fun launchGoNotToast(block: suspend CoroutineScope.() -> Unit) {
        launchGoNotToast(block, {}, {})
    }

    fun launchGoNotToast(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        // Unlike launchGo, error has no default, so every caller chooses how failures are shown.
        viewModelScope.launch {
            handleException(
                // the block itself is handed over and runs inside handleException
                withContext(Dispatchers.IO) {
                    block
                },
                notToastError(error),
                {
                    complete()
                }
            )
        }
    }

    /** Forwards an error to the caller's handler with the launching scope as receiver. */
    private fun notToastError(
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit
    ): suspend CoroutineScope.(ResponseThrowable) -> Unit = {
        error.invoke(this, it)
    }

    /**
     * Runs block on the IO dispatcher and hands its data to success when the response succeeds;
     * a failed response or an exception goes to error, and complete runs in every case.
     */
    fun <T> launchOnlyresult(
        block: suspend CoroutineScope.() -> IBaseResponse<T>,
        success: (T) -> Unit,
        error: (ResponseThrowable) -> Unit = { onlyResultError(it) },
        complete: () -> Unit = { onlyResultEmptyComplete() }
    ) {
        // Only the request moves to IO. success, error and complete run back on the main
        // dispatcher of viewModelScope.
        launchUI {
            handleException(
                { onlyResultBlock(block) },
                { res -> onlyResultSuccess(res, success) },
                { onlyResultFailure(it, error) },
                { onlyResultComplete(complete) }
            )
        }
    }

    /**
     * Moves the request onto the IO dispatcher.
     */
    private suspend fun <T> CoroutineScope.onlyResultBlock(block: suspend CoroutineScope.() -> IBaseResponse<T>) =
        withContext(Dispatchers.IO) {
            block()
        }

    private suspend fun <T> onlyResultSuccess(
        response: IBaseResponse<T>,
        success: (T) -> Unit
    ) {
        // success is only invoked through executeResponse, so whether it runs depends on that check.
        executeResponse(response) {
            success(it)
        }
    }

    private suspend fun CoroutineScope.onlyResultFailure(
        throwable: ResponseThrowable,
        error: (ResponseThrowable) -> Unit
    ) {
        // Passes the throwable through unchanged; the receiver scope is not used.
        error(throwable)
    }

    /**
     * Reached on the main thread through launchOnlyresult, so setting value directly is allowed.
     */
    private fun onlyResultError(it: ResponseThrowable) {
        // Copies the throwable's code and errMsg into an ErrorBean and publishes it through onError.
        onError.value = ErrorBean(it.code, it.errMsg)
    }

    /**
     * Calls complete synchronously on the caller's thread.
     */
    private fun onlyResultComplete(complete: () -> Unit) {
        complete()
    }

    /**
     * Has no body, so calling it has no effect.
     */
    private fun onlyResultEmptyComplete() {
    }

    /**
     * Hands the response's data to success when the response succeeds; otherwise throws its code
     * and message as a ResponseThrowable.
     */
    suspend fun <T> executeResponse(response: IBaseResponse<T>, success: suspend CoroutineScope.(T) -> Unit) {
        coroutineScope {
            // In launchOnlyresult, this throw is what routes a failed response to error instead of
            // success.
            if (response.isSuccess()) success(response.data())
            else throw ResponseThrowable(response)
        }
    }

    /**
     * Runs block, then hands any failure to error, and always ends with complete.
     */
    suspend fun handleException(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        // A coroutine that block launches on its receiver is a child of this scope. complete can
        // run before that child ends, and the child's failure is not caught by this try.
        coroutineScope {
            // Every Throwable from block, cancellation included, is caught here and passed on to error.
            try {
                block()
            } catch (e: Throwable) {
                error(ExceptionHandle.handleException(e))
            } finally {
                // Runs whether block finished or failed.
                complete()
            }
        }
    }

    /**
     * Runs block, then passes its result to success. A failure in either goes to error, and
     * complete always runs last.
     */
    suspend fun <T> handleException(
        block: suspend CoroutineScope.() -> T,
        success: suspend CoroutineScope.(T) -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            // Exceptions thrown by success are caught as well, so error can run after success has
            // already started.
            try {
                block().let {
                    success(it)
                }
            } catch (e: Throwable) {
                // Every Throwable, including coroutine cancellation, is turned into a
                // ResponseThrowable before error sees it.
                error(ExceptionHandle.handleException(e))
            } finally {
                // Runs on success and on failure.
                complete()
            }
        }
    }

    /** The UI events every BaseVMActivity observes. */
    class UIChange {
        /**
         * Toasts are posted with postValue, so they may be raised from any thread.
         */
        val toastEvent by lazy { MutableLiveData<String>() }
    }
}

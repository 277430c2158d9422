/*
 * Checks two error rules of the base layer. ExceptionHandle.handleException turns each kind of
 * throwable into a numeric code, and BaseViewModel.launchGo stays quiet on some codes while
 * reporting the rest. The first test runs a table of exceptions through handleException. It then
 * subscribes to EventLogout on RxBus under a hand-made LifecycleOwner and passes server-side
 * ResponseThrowables through, counting the logouts. The second test calls launchGo five times in
 * turn, waiting on its complete callback each time before it looks at onError and the toast event.
 */
package com.ralrato.tell.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.gson.JsonParseException
import com.ralrato.tell.event.EventLogout
import com.ralrato.tell.model.ErrorBean
import com.ralrato.tell.network.http.helper.ExceptionHandle
import com.ralrato.tell.network.http.helper.ResponseThrowable
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.TestServer.waitFor
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class BaseRulesTest {
    @Test
    fun exceptionHandleMapsEachFailureToItsCodeAndLogsOutOn1022And1023() {
        // Each throwable is paired with its expected code: an HTTP 500 gives 1003, both JSON parse
        // errors give 1001, a timeout and an unknown host both give 1005, and an exception of no
        // listed kind falls to 1000.
        val codes = mapOf(
            HttpException(Response.error<Any>(500, "".toResponseBody())) to 1003, JsonParseException("x") to 1001,
            JSONException("x") to 1001, ConnectException() to 1002, SSLException("x") to 1004,
            SocketTimeoutException() to 1005, UnknownHostException() to 1005, RuntimeException() to 1000,
        )
        // e.toString() is the assertion message, so a failure names the entry whose code was
        // wrong.
        codes.forEach { (e, code) -> assertEquals(e.toString(), code, ExceptionHandle.handleException(e).code) }
        // In the fallback case the original exception's message is kept as errMsg.
        assertEquals("disk full", ExceptionHandle.handleException(RuntimeException("disk full")).errMsg)

        // A minimal LifecycleOwner gives toObservable a lifecycle to bind the subscription to.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        val logouts = mutableListOf<EventLogout>()
        RxBus.getInstance().toObservable(owner, EventLogout::class.java).subscribe { logouts += it }
        // All three codes come back as the same instance. Only 1022 and 1023 post EventLogout,
        // which is why the count below is 2.
        for (code in listOf(2003, 1022, 1023)) {
            val server = ResponseThrowable(code, "msg")
            assertSame(server, ExceptionHandle.handleException(server))
        }
        assertEquals(2, logouts.size)
    }

    @Test
    fun launchGoIsSilentOnCodes0_1000_1022_1023AndReportsOthers() {
        val vm = BaseViewModel()
        var done = 0
        // withIndex supplies i, so each wait needs exactly i + 1 completions and one call's
        // outcome cannot be mistaken for the next one's.
        for ((i, code) in listOf(0, 1000, 1022, 1023, 2003).withIndex()) {
            vm.launchGo({ throw ResponseThrowable(code, "msg$code") }, complete = { done++ })
            assertTrue(waitFor { done == i + 1 })
            ShadowLooper.idleMainLooper()  // the toast's postValue
            // The elvis makes this null only when both onError and the toast event are unset, so
            // one assertion covers both for the silent codes.
            if (code != 2003) assertNull(vm.onError.value ?: vm.defUI.toastEvent.value)
        }
        // Code 2003 is the only one that sets onError, and the toast text joins code and message
        // as "2003:msg2003".
        assertEquals(ErrorBean(2003, "msg2003"), vm.onError.value)
        assertEquals("2003:msg2003", vm.defUI.toastEvent.value)
    }
}

/*
 * Checks two start rules. A saved token the server rejects makes MainActivity open
 * LogoutHintDialog with the login flag off. PageRouter returns false for a URL it has no page for.
 */
package com.ralrato.tell

import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.dialog.LogoutHintDialog
import com.ralrato.tell.router.PageRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the start and the Flutter router rest on. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {
    @Test
    fun deadTokenOpensTheLogoutHint() {
        // Reading server starts the test server and sets the host property before the activity
        // starts.
        TestServer.server
        SPUtils.getInstance().put("token", "dead")

        Robolectric.buildActivity(MainActivity::class.java).setup()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Peeking leaves the intent queued for the next line to take.
        assertTrue(TestServer.waitFor { app.peekNextStartedActivity() != null })
        assertEquals(LogoutHintDialog::class.java.name, app.nextStartedActivity.component!!.className)
        assertFalse(AppConstant.IS_LOGIN)
    }

    @Test
    fun unknownUrlIsLeftToFlutter() {
        assertFalse(PageRouter.openPageByUrl(RuntimeEnvironment.getApplication(), "tell://no_such_page", emptyMap()))
    }
}

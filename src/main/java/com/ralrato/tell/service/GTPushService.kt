/*
 * Subclasses the push SDK's PushService without adding or overriding any behavior.
 */
package com.ralrato.tell.service

import com.igexin.sdk.PushService

class GTPushService : PushService() {
}

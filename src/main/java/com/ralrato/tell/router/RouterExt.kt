/*
 * Wraps ARouter so that a route path, optional Postcard extras and an optional Activity with
 * request code become one navigation call. The fragment helper and the service lookup both build
 * on ARouter's build-then-navigation chain.
 */
package com.ralrato.tell.router

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The caller's extras are applied before navigation, and the Postcard is returned after navigation
 * has already happened.
 */
fun navigateToActivity(path: String, context: Activity? = null, requestCode: Int? = null, withExtAction: (Postcard.() -> Unit)? = {}): Postcard =
    ARouter.getInstance().build(path).apply {
        withExtAction?.invoke(this)
    }.apply {
        if (requestCode == null)
            if (context == null)
                this.navigation()
            else
                this.navigation(context)
        else {
            if (context == null)
                // A request code without an Activity throws before any navigation is attempted.
                throw RuntimeException("有请求码的方法需要context参数")
            this.navigation(context, requestCode)
        }
    }

fun navigateToFragmentWithActivity(activityPath: String, fragmentPath: String, context: Activity? = null, requestCode: Int? = null, withExtAction: (Postcard.() -> Unit)? = {}) {
    navigateToActivity(activityPath, context, requestCode) {
        // "target" is set before the caller's extras, so an extra that writes "target" replaces
        // it.
        withString("target", fragmentPath)
        withExtAction?.invoke(this)
    }
}


/**
 * The result of navigation is cast to T without checking, so a wrong T only fails where the value
 * is used.
 */
fun <T> navigateToModuleService(servicePath: String) =
    ARouter.getInstance().build(servicePath).navigation() as T

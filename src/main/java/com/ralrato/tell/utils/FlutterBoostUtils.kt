/*
 * Configures FlutterBoost once for the app: Flutter requests to open native pages go through
 * PageRouter, and lifecycle callbacks attach extra channels to the shared engine, one when the
 * engine is created and the app's plugins after plugin registration. The engine starts when any
 * activity is created and renders through a texture.
 */
package com.ralrato.tell.utils

import android.app.Application
import android.os.Build

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.Utils
import com.idlefish.flutterboost.interfaces.INativeRouter
import com.ralrato.tell.flutter.TellViewPlugin
import com.ralrato.tell.helper.FlutterEventPlugin
import com.ralrato.tell.router.PageRouter

import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.MethodChannel

object FlutterBoostUtils {
    @JvmStatic
    fun init(application: Application) {
        // Folds urlParams into the URL with assembleUrl and also passes them separately;
        // requestCode and exts are not used, and the request code passed is always 0.
        val router = INativeRouter { context, url, urlParams, requestCode, exts ->
            PageRouter.openPageByUrl(context, Utils.assembleUrl(url, urlParams), urlParams, 0)
        }
        val lifecycleListener: FlutterBoost.BoostLifecycleListener =
            object : FlutterBoost.BoostLifecycleListener {
                override fun beforeCreateEngine() {}
                override fun onEngineCreated() {
                    val engine = FlutterBoost.instance().engineProvider()
                    val messenger = engine.dartExecutor
                    val MY_CHANNEL = "flutter_native_channel"
                    // The Dart side must use the same channel name; getPlatformVersion answers
                    // with the Android release string and every other method gets notImplemented.
                    MethodChannel(messenger, MY_CHANNEL).setMethodCallHandler { call, result ->
                        if (call.method == "getPlatformVersion") {
                            result.success(Build.VERSION.RELEASE)
                        } else {
                            result.notImplemented()
                        }
                    }
                }

                override fun onPluginsRegistered() {
                    val engine = FlutterBoost.instance().engineProvider()
                    TellViewPlugin.registerWith(engine)
                    FlutterEventPlugin.registerWith(engine.dartExecutor)
                }
                override fun onEngineDestroy() {}
            }
        val config = FlutterBoost.ConfigBuilder(application, router)
            .isDebug(true)
            .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
            .renderMode(FlutterView.RenderMode.texture)
            .lifecycleListener(lifecycleListener)
            .build()
        FlutterBoost.instance().init(config)
    }
}

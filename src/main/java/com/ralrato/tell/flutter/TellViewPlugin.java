/*
 * Registers a platform view factory under one view type id, either through a legacy plugin
 * registry or, for an embedding engine, through a ShimPluginRegistry wrapped around it; both paths
 * skip registration when their key is already present.
 */
package com.ralrato.tell.flutter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.PluginRegistry;

public class TellViewPlugin {

    public static String NATIVE_CCTV_VIEW_TYPE_ID = "com.ralrato.tell/telltextview";

    public static void registerWith(PluginRegistry registry) {

        // The key here is the plain string, while the engine path keys on the class's canonical
        // name.
        if (registry.hasPlugin("TellViewPlugin")) return;

        PluginRegistry.Registrar registrar = registry.registrarFor("TellViewPlugin");
        registrar.platformViewRegistry().registerViewFactory(TellViewPlugin.NATIVE_CCTV_VIEW_TYPE_ID, new CCViewFactory(registrar.messenger()));
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        String pluginKey = TellViewPlugin.class.getCanonicalName();

        ShimPluginRegistry shim = new ShimPluginRegistry(flutterEngine);
        if (shim.hasPlugin(pluginKey)) return;

        PluginRegistry.Registrar registrar = shim.registrarFor(pluginKey);
        registrar.platformViewRegistry().registerViewFactory(TellViewPlugin.NATIVE_CCTV_VIEW_TYPE_ID, new CCViewFactory(registrar.messenger()));
    }

}

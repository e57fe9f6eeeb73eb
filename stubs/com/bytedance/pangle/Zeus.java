// Stand-in for the plugin framework's entry point (framework not available): the host
// application, and a plugin record for each package asked about.
package com.bytedance.pangle;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.bytedance.pangle.plugin.Plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Zeus {
    private static final Map<String, Plugin> PLUGINS = new ConcurrentHashMap<>();

    public static Application getAppApplication() {
        return Utils.getApp();
    }

    public static Plugin getPlugin(String packageName) {
        Plugin plugin = PLUGINS.get(packageName);
        if (plugin == null) {
            plugin = new Plugin(packageName);
            PLUGINS.put(packageName, plugin);
        }
        return plugin;
    }
}

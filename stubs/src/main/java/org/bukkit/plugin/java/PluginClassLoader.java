// Stand-in for the Paper 1.21.11 server (org.bukkit.plugin.java.PluginClassLoader): loads one plugin jar, parent = the stand-in's loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

final class PluginClassLoader extends URLClassLoader {
    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File file;
    final JavaPlugin plugin;
    private JavaPlugin pluginInit;

    PluginClassLoader(Server server, ClassLoader parent, PluginDescriptionFile description, File dataFolder, File file) throws MalformedURLException, ReflectiveOperationException {
        super(new URL[] {file.toURI().toURL()}, parent);
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        // A missing main class, or one that does not extend JavaPlugin, escapes as
        // ClassNotFoundException or ClassCastException; Bukkit wraps both in
        // InvalidPluginException.
        Class<?> jarClass = Class.forName(description.getMain(), true, this);
        Class<? extends JavaPlugin> pluginClass = jarClass.asSubclass(JavaPlugin.class);
        this.plugin = pluginClass.getDeclaredConstructor().newInstance();
    }

    // Resources come from the plugin's own jar, never from the class path behind it.
    @Override
    public URL getResource(String name) {
        return findResource(name);
    }

    synchronized void initialize(JavaPlugin javaPlugin) {
        if (pluginInit != null) {
            throw new IllegalArgumentException("Plugin already initialized!");
        }
        pluginInit = javaPlugin;
        javaPlugin.init(server, description, dataFolder, file, this);
    }
}

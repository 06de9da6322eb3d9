// Stand-in for the Paper 1.21.11 server (org.bukkit.plugin.java.JavaPluginLoader): reads plugin.yml from the jar, loads, enables and disables the plugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private final Server server;

    public JavaPluginLoader(Server instance) {
        this.server = instance;
    }

    public PluginDescriptionFile getPluginDescription(File file) throws IOException {
        try (JarFile jar = new JarFile(file)) {
            JarEntry entry = jar.getJarEntry("plugin.yml");
            if (entry == null) {
                throw new IOException("Jar does not contain plugin.yml: " + file);
            }
            try (InputStream stream = jar.getInputStream(entry)) {
                return new PluginDescriptionFile(stream);
            }
        }
    }

    // The data folder is <pluginsFolder>/<name from plugin.yml>, wherever the jar itself lies.
    public Plugin loadPlugin(File file, File pluginsFolder) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description = getPluginDescription(file);
        File dataFolder = new File(pluginsFolder, description.getName());
        PluginClassLoader loader = new PluginClassLoader(server, getClass().getClassLoader(), description, dataFolder, file);
        return loader.plugin;
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        // Bukkit rejects a plugin that is not a JavaPlugin with IllegalArgumentException; here the
        // unchecked cast throws ClassCastException instead.
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        // Bukkit's loader fires PluginEnableEvent after enabling and PluginDisableEvent before
        // disabling; this stub fires neither.
        try {
            javaPlugin.setEnabled(true);
        } catch (Throwable ex) {
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Error occurred while enabling "
                    + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        try {
            javaPlugin.setEnabled(false);
        } catch (Throwable ex) {
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Error occurred while disabling "
                    + plugin.getDescription().getFullName(), ex);
        }
        try {
            ((PluginClassLoader) javaPlugin.getClassLoader()).close();
        } catch (IOException ex) {
            plugin.getLogger().log(java.util.logging.Level.WARNING, "Could not close the class loader", ex);
        }
    }
}

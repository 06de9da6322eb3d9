// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.PluginLogger).
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

// Every record is printed as "[log <plugin name> LEVEL] message" through the stand-in server.
public class PluginLogger extends Logger {
    private static final SimpleFormatter FORMATTER = new SimpleFormatter();
    private final String pluginName;

    public PluginLogger(Plugin context) {
        super(context.getClass().getCanonicalName(), null);
        this.pluginName = context.getDescription().getName();
        setUseParentHandlers(false);
        setLevel(Level.ALL);
    }

    @Override
    public void log(LogRecord logRecord) {
        standin.StandinServer.log(pluginName, logRecord.getLevel().getName(), FORMATTER.formatMessage(logRecord), logRecord.getThrown());
    }
}

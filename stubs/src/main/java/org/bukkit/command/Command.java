// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.Command): only the members the plugin and the stand-in call.
package org.bukkit.command;

public abstract class Command {
    public java.lang.String getName() {
        throw new UnsupportedOperationException("TODO");
    }
}

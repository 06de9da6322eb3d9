// Stand-in for the Paper 1.21.11 server API (org.bukkit.command.CommandException).
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String msg) {
        super(msg);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}

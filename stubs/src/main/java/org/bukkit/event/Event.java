// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.Event): only the members the plugin and the stand-in call.
package org.bukkit.event;

public abstract class Event {
}

package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinWorld;

/**
 * Starts the stand-in server with the plugin loaded from its built jar, as the server does. The
 * plugin's classes come from that jar alone, so tests reach them through {@link #call}.
 */
public abstract class StandinTestSupport {

    @TempDir
    protected Path run;
    protected StandinServer server;

    protected StandinServer start(String... installedPlugins) {
        server = StandinServer.start(run.toFile(), new File(System.getProperty("plugin.jar")), List.of(installedPlugins));
        server.setOut(new PrintStream(OutputStream.nullOutputStream()));
        return server;
    }

    /** Writes a file into the plugin's data folder before start, as an admin would edit it. */
    protected void dataFile(String name, String text) throws IOException {
        Path file = run.resolve("plugins/ObneVan").resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @AfterEach
    void stopAndCheckNoErrors() {
        if (server == null) {
            return;
        }
        List<String> errors = server.lines().stream()
                .filter(line -> line.contains(" SEVERE] ") || line.contains("An internal error occurred")
                        || line.contains("generated an exception"))
                .toList();
        if (StandinServer.get() == server) {
            server.stop();
        }
        assertEquals(List.of(), errors, "errors were logged");
    }

    protected StandinPlayer join(String name, boolean op) {
        return server.join(name, op);
    }

    protected StandinPlayer player(String name) {
        return server.player(name);
    }

    /** Puts water on top of every column within the radius of the world's spawn, so no spot there is dry. */
    protected void flood(StandinWorld world, int radius) {
        Location spawn = world.getSpawnLocation();
        for (int x = spawn.getBlockX() - radius; x <= spawn.getBlockX() + radius; x++) {
            for (int z = spawn.getBlockZ() - radius; z <= spawn.getBlockZ() + radius; z++) {
                world.setType(x, world.getHighestBlockYAt(x, z), z, Material.WATER);
            }
        }
    }

    /** Runs a command typed by a player or, for "console", by the console; the line has no '/'. */
    protected void cmd(String sender, String line) {
        server.dispatch(sender.equals("console") ? server.console() : server.player(sender), line);
    }

    protected void click(String name, int slot, ClickType type) {
        server.click(server.player(name), slot, type);
    }

    protected void tick(long ticks) {
        server.tick(ticks);
    }

    protected String last(String name) {
        return name.equals("console") ? server.console().lastMessage() : server.player(name).lastMessage();
    }

    protected List<String> messages(String name) {
        return name.equals("console") ? server.console().messages() : server.player(name).messages();
    }

    protected boolean received(String name, String text) {
        return messages(name).stream().anyMatch(message -> message.contains(text));
    }

    protected Class<?> pluginClass(String name) {
        try {
            return Class.forName(name, true, server.plugin().getClass().getClassLoader());
        } catch (ClassNotFoundException exception) {
            throw new IllegalArgumentException(name, exception);
        }
    }

    /** Calls a public method on the plugin's class (static when target is a class name) or object. */
    protected Object call(Object target, String method, Object... args) {
        Class<?> type = target instanceof String name ? pluginClass(name) : target.getClass();
        Object receiver = target instanceof String ? null : target;
        for (Method candidate : type.getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    return candidate.invoke(receiver, args);
                } catch (IllegalArgumentException ignored) {
                    // another overload
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException(exception.getCause());
                }
            }
        }
        throw new IllegalArgumentException("no method " + method + " on " + type);
    }

    /** GameState.getInstance().<method>(args). */
    protected Object gameState(String method, Object... args) {
        return call(call("com.obnevan.game.GameState", "getInstance"), method, args);
    }
}

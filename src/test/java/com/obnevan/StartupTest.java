/*
 * Checks that the plugin starts from its jar, writes its default config files, gives each command
 * its own executor, shows the lobby sidebar and join items, and disables cleanly. It also checks
 * that config files from an older UHC data folder are copied over when the new data folder has
 * none.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

class StartupTest extends StandinTestSupport {

    /**
     * The default files the data folder must hold after the first start.
     */
    private static final List<String> FILES = List.of("uhc.yml", "scoreboard.yml", "joinitems.yml", "guis.yml",
            "items.yml", "messages.yml", "language.yml", "database.yml", "discordwebhook.yml");

    @Test
    void enablesWritesDefaultsRegistersCommandsAndShowsLobbySidebar() {
        start();
        assertTrue(server.plugin().isEnabled());
        for (String file : FILES) {
            assertTrue(Files.isRegularFile(run.resolve("plugins/ObneVan/" + file)), file);
        }

        Map<String, Map<String, Object>> commands = server.plugin().getDescription().getCommands();
        // The descriptor read from the jar lists 25 commands, so adding or removing one means
        // changing this count.
        assertEquals(25, commands.size());
        for (String name : commands.keySet()) {
            PluginCommand command = server.getPluginCommand(name);
            // Each command reaches an executor of its own, not the plugin's default one.
            assertNotSame(server.plugin(), command.getExecutor(), name);
        }
        // These are aliases, looked up the same way as command names.
        for (String alias : List.of("config", "uhchidden", "anon", "nickuhc")) {
            assertTrue(server.getPluginCommand(alias) != null, alias);
        }

        join("Alice", false);
        String sidebar = player("Alice").sidebarText();
        assertTrue(sidebar.contains("Players > 1"), sidebar);
        // The lobby items of joinitems.yml are given.
        assertTrue(player("Alice").getInventory().getItem(4) != null);

        server.stop();
        assertFalse(server.plugin().isEnabled());
        // The shutdown line confirms that the plugin's disable path ran.
        assertTrue(server.lines().contains("[log ObneVan INFO] Enhanced UHC disabled."));
    }

    @Test
    void legacyFolderIsCopiedWhenTheDataFolderHasNoConfig() throws Exception {
        // The legacy file's text must be copied unchanged, and the log must report one migrated
        // file.
        Files.createDirectories(run.resolve("plugins/UHC"));
        Files.writeString(run.resolve("plugins/UHC/uhc.yml"), "teams:\n  size: 3\n");
        start();
        assertEquals("teams:\n  size: 3\n", Files.readString(run.resolve("plugins/ObneVan/uhc.yml")));
        assertTrue(server.lines().stream().anyMatch(line -> line.contains("Migrated 1 legacy config file(s) from UHC.")));
    }
}

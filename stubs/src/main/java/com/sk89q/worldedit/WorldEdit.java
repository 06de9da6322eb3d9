// Small stand-in for the WorldEdit plugin's API (com.sk89q.worldedit.WorldEdit): only the members the plugin calls by reflection.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

public final class WorldEdit {
    private static WorldEdit instance;

    private final StandinServer server;
    private final List<String> told = new ArrayList<>();

    private WorldEdit(StandinServer server) {
        this.server = server;
    }

    /** One instance per running stand-in server. */
    public static WorldEdit getInstance() {
        StandinServer running = StandinServer.get();
        if (instance == null || instance.server != running) {
            instance = new WorldEdit(running);
        }
        return instance;
    }

    public EditSession newEditSession(World world) {
        tell("edit session opened on " + world.getName());
        return new EditSession(this, world);
    }

    /** Every call this stand-in was told, in order, as printed. */
    public List<String> told() {
        return told;
    }

    void tell(String line) {
        told.add(line);
        server.print("[WorldEdit] " + line);
    }
}

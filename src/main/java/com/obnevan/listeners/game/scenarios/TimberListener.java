package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Timber - breaking a log breaks the connected logs of the same tree, each dropping its items.
 */
public class TimberListener implements Listener {

    /**
     * The largest trees (2x2 jungle and dark oak) stay well below this, so a tree is always felled
     * whole, while a large build of logs is not torn down by one break.
     */
    private static final int MAX_LOGS = 256;

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!ScenarioManager.isActive("Timber")) return;

        Block origin = event.getBlock();
        Material log = origin.getType();
        if (!Tag.LOGS.isTagged(log)) return;

        // The broken block itself is left to the event; only the other logs are broken here.
        for (Block block : connectedLogs(origin, log)) {
            block.breakNaturally();
        }
    }

    /**
     * Walks all 26 neighbours, so diagonal branches (acacia, dark oak) are reached too. Only logs
     * of the broken block's type count, so a neighbouring tree of another wood stays standing.
     */
    private List<Block> connectedLogs(Block origin, Material log) {
        World world = origin.getWorld();
        Location start = origin.getLocation();
        Set<BlockPosition> visited = new HashSet<>();
        visited.add(new BlockPosition(start.getBlockX(), start.getBlockY(), start.getBlockZ()));

        Deque<Location> queue = new ArrayDeque<>();
        queue.add(start);
        List<Block> logs = new ArrayList<>();
        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            Location center = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        int x = center.getBlockX() + dx;
                        int y = center.getBlockY() + dy;
                        int z = center.getBlockZ() + dz;
                        if (!visited.add(new BlockPosition(x, y, z))) continue;

                        Block neighbour = world.getBlockAt(x, y, z);
                        if (neighbour.getType() != log || logs.size() >= MAX_LOGS) continue;
                        logs.add(neighbour);
                        queue.add(neighbour.getLocation());
                    }
                }
            }
        }
        return logs;
    }

    private record BlockPosition(int x, int y, int z) {
    }
}

/*
 * Tracks which player is the host and whether that host also competes, and filters the online
 * players into eligible participants. setHost resets hostPlaying to false, so a newly assigned
 * host is excluded until setHostPlaying(true) is called. With no host set, isHostPlaying reports
 * true and getHostName returns "Unknown".
 */
package com.obnevan.game;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class HostManager {

    private static HostManager instance;

    private UUID hostUuid;
    private String hostName = "Unknown";
    private boolean hostPlaying;

    private HostManager() {
    }

    public static HostManager getInstance() {
        if (instance == null) {
            instance = new HostManager();
        }
        return instance;
    }

    public void setHost(Player player) {
        hostUuid = player.getUniqueId();
        hostName = player.getName();
        hostPlaying = false;
    }

    public boolean hasHost() {
        return hostUuid != null;
    }

    public boolean isHost(Player player) {
        return hostUuid != null && hostUuid.equals(player.getUniqueId());
    }

    public Optional<UUID> getHostUuid() {
        return Optional.ofNullable(hostUuid);
    }

    public String getHostName() {
        return hostUuid == null ? "Unknown" : hostName;
    }

    public boolean isHostPlaying() {
        return hostUuid == null || hostPlaying;
    }

    public void setHostPlaying(boolean hostPlaying) {
        this.hostPlaying = hostPlaying;
    }

    /**
     * The identity map widens the stream element type so toList yields List<Player>. Stream.toList
     * returns an unmodifiable list.
     */
    public List<Player> eligibleParticipants(Collection<? extends Player> players) {
        return players.stream()
                .filter(this::isEligibleParticipant)
                .<Player>map(player -> player)
                .toList();
    }

    public int eligibleParticipantCount(Collection<? extends Player> players) {
        return eligibleParticipants(players).size();
    }

    /**
     * Offline players and spectators are never eligible, and the host counts only while
     * hostPlaying is true.
     */
    public boolean isEligibleParticipant(Player player) {
        if (!player.isOnline() || player.getGameMode() == GameMode.SPECTATOR) {
            return false;
        }
        return !isHost(player) || hostPlaying;
    }
}

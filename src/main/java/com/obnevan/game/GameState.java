/*
 * Holds the single shared record of one match: start and end times, who joined, who was eliminated
 * and in what order, the host label and the final winners. markGameStart seeds the participant set
 * and both counters. eliminate, revive and addLateParticipant then move players between alive and
 * eliminated, but only after a start and before an end. markGameEnd freezes the clock once and
 * stores the winners. A timestamp of 0 means "not set", and isGameStarted, isGameEnded and the
 * elapsed getters all test that sentinel. Getters return copies, so callers never change the
 * internal collections.
 */
package com.obnevan.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class GameState {

    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static GameState instance;
    /**
     * Independent of the timestamps: it is set only through setRunning and cleared by markGameEnd,
     * and resetGame leaves it untouched.
     */
    private boolean isRunning = false;
    /**
     * 0 means no game has started yet.
     */
    private long gameStartTime = 0L;
    /**
     * 0 while a game is in progress, so the elapsed getters measure against the current clock
     * until markGameEnd sets it.
     */
    private long gameEndTime = 0L;

    private int initialPlayerCount = 0;
    /**
     * Kept in step by eliminate, revive and addLateParticipant rather than recomputed from the
     * sets.
     */
    private int alivePlayerCount = 0;
    private String hostName = "Unknown";
    private final Set<UUID> participants = new HashSet<>();
    private final Set<UUID> eliminatedPlayers = new HashSet<>();
    /**
     * Names are captured when a player joins, so getParticipantName still resolves them after that
     * player disconnects.
     */
    private final Map<UUID, String> participantNames = new LinkedHashMap<>();
    /**
     * Index 0 is the first player eliminated; getSurvivalPlaces reads positions from this list.
     */
    private final List<UUID> eliminationOrder = new ArrayList<>();
    private List<String> winners = List.of();

    private GameState() {}

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public void resetGame() {
        gameStartTime = 0L;
        gameEndTime = 0L;
        initialPlayerCount = 0;
        alivePlayerCount = 0;
        hostName = "Unknown";
        participants.clear();
        eliminatedPlayers.clear();
        participantNames.clear();
        eliminationOrder.clear();
        winners = List.of();
    }

    /**
     * Replaces any previous roster. Because participants is a set, a player listed twice is
     * counted once, so 3 distinct players give initialPlayerCount 3 and alivePlayerCount 3.
     */
    public void markGameStart(Collection<? extends Player> players, String hostName) {
        gameStartTime = System.currentTimeMillis();
        gameEndTime = 0L;
        winners = List.of();
        this.hostName = hostName == null || hostName.isBlank() ? "Unknown" : hostName;
        participants.clear();
        eliminatedPlayers.clear();
        participantNames.clear();
        eliminationOrder.clear();
        for (Player player : players) {
            UUID uuid = player.getUniqueId();
            participants.add(uuid);
            participantNames.put(uuid, player.getName());
        }
        initialPlayerCount = participants.size();
        alivePlayerCount = initialPlayerCount;
    }

    /**
     * Integer division truncates: started at 10000 ms and now 12999 ms gives 2 seconds. Once the
     * game ends, the end time is used, so the value stops growing.
     */
    public long getElapsedSeconds() {
        if (gameStartTime == 0L) return 0L;
        long referenceTime = gameEndTime == 0L ? System.currentTimeMillis() : gameEndTime;
        return (referenceTime - gameStartTime) / 1000L;
    }

    public long getElapsedMillis() {
        if (gameStartTime == 0L) return 0L;
        long referenceTime = gameEndTime == 0L ? System.currentTimeMillis() : gameEndTime;
        return referenceTime - gameStartTime;
    }

    public boolean isGameStarted() {
        return gameStartTime != 0L;
    }

    public boolean isGameEnded() {
        return gameEndTime != 0L;
    }

    /**
     * Only the first call after a start succeeds. Later calls return false and keep the first
     * winner list.
     */
    public boolean markGameEnd(Collection<String> winnerNames) {
        if (gameStartTime == 0L || gameEndTime != 0L) return false;
        gameEndTime = System.currentTimeMillis();
        isRunning = false;
        winners = List.copyOf(winnerNames);
        return true;
    }

    public boolean eliminate(Player player) {
        return eliminate(player.getUniqueId());
    }

    public boolean eliminate(UUID uuid) {
        if (!isGameStarted() || isGameEnded()) return false;
        // Set.add returning false rejects a second elimination of the same player, which keeps
        // eliminationOrder free of duplicates.
        if (!participants.contains(uuid) || !eliminatedPlayers.add(uuid)) return false;
        eliminationOrder.add(uuid);
        alivePlayerCount = Math.max(0, alivePlayerCount - 1);
        return true;
    }

    public boolean revive(Player player) {
        if (!isGameStarted() || isGameEnded()) return false;
        UUID uuid = player.getUniqueId();
        if (!participants.contains(uuid) || !eliminatedPlayers.remove(uuid)) return false;
        // Removing the entry shifts everyone eliminated later one place earlier in
        // getSurvivalPlaces.
        eliminationOrder.remove(uuid);
        alivePlayerCount = Math.min(initialPlayerCount, alivePlayerCount + 1);
        return true;
    }

    public boolean addLateParticipant(Player player) {
        if (!isGameStarted() || isGameEnded()) return false;
        UUID uuid = player.getUniqueId();
        // A player who is already a participant is rejected, so the counters are raised only once
        // per new player.
        if (!participants.add(uuid)) return false;
        eliminatedPlayers.remove(uuid);
        participantNames.put(uuid, player.getName());
        eliminationOrder.remove(uuid);
        initialPlayerCount++;
        alivePlayerCount++;
        return true;
    }

    public boolean isParticipant(Player player) {
        return participants.contains(player.getUniqueId());
    }

    public boolean isAliveParticipant(UUID uuid) {
        return participants.contains(uuid) && !eliminatedPlayers.contains(uuid);
    }

    public boolean isAliveParticipant(Player player) {
        return isAliveParticipant(player.getUniqueId());
    }

    /**
     * True once a recorded start included at least one player.
     */
    public boolean hasAliveCounter() {
        return initialPlayerCount > 0;
    }

    public int getInitialPlayerCount() {
        return initialPlayerCount;
    }

    public int getAlivePlayerCount() {
        return alivePlayerCount;
    }

    public List<String> getWinners() {
        return new ArrayList<>(winners);
    }

    public String getHostName() {
        return hostName;
    }

    public Set<UUID> getParticipantIds() {
        return Set.copyOf(participants);
    }

    public Set<UUID> getAliveParticipantIds() {
        Set<UUID> alive = new HashSet<>(participants);
        alive.removeAll(eliminatedPlayers);
        return Set.copyOf(alive);
    }

    public Map<UUID, String> getParticipantNames() {
        return Map.copyOf(participantNames);
    }

    public String getParticipantName(UUID uuid) {
        // Unknown ids fall back to the UUID text, so this never returns null for a non-null id.
        return participantNames.getOrDefault(uuid, uuid.toString());
    }

    /**
     * Counts the players eliminated before this one. With order [A, B, C], A gets 0 and C gets 2,
     * a still-alive participant gets 3, and a non-participant gets 0.
     */
    public int getSurvivalPlaces(UUID uuid) {
        if (!participants.contains(uuid)) return 0;
        int eliminatedIndex = eliminationOrder.indexOf(uuid);
        if (eliminatedIndex >= 0) {
            return eliminatedIndex;
        }
        return eliminationOrder.size();
    }
}

/*
 * Immutable leaderboard row: a player's id, name and stat value.
 */
package com.obnevan.stats;

import java.util.UUID;

public record LeaderboardEntry(UUID uuid, String name, int value) {
}

package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.github.miniplaceholders.api.MiniPlaceholders;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

import standin.GameActions;
import standin.StandinText;

/** A game run through /start, as the stats, sidebar, placeholder and Discord tests need it. */
abstract class GameSupport extends StandinTestSupport {

    static final String QUICK = "timers:\n  pvp-minutes: 0\nstart:\n  countdown-seconds: 1\n";

    /** Alice (op) and the others join (or stay), Alice runs /start; the start moves 11 s back, past the invincibility. */
    void startGame(String... others) throws Exception {
        join("Alice", true);
        for (String name : others) {
            join(name, false);
        }
        cmd("Alice", "start");
        tick(60);
        assertEquals(true, gameState("isGameStarted"));
        Object state = call("com.obnevan.game.GameState", "getInstance");
        Field start = state.getClass().getDeclaredField("gameStartTime");
        start.setAccessible(true);
        start.setLong(state, start.getLong(state) - 11_000L);
    }

    /** Bob is hit by Carl, then killed by Alice: Carl assists. */
    void aliceKillsBob() {
        GameActions.damage(player("Bob"), player("Carl"), 2, DamageCause.ENTITY_ATTACK);
        GameActions.kill(player("Bob"), player("Alice"), DamageCause.ENTITY_ATTACK);
    }

    /** Ticks while the database worker answers, up to 10 s. */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            tick(1);
        }
        assertTrue(done.getAsBoolean(), () -> String.join("\n", server.lines()));
    }

    /** Ticks until the sidebar shows text (it refreshes each second), and returns it. */
    String sidebar(String name, String text) {
        for (int i = 0; i < 21 && !player(name).sidebarText().contains(text); i++) {
            tick(1);
        }
        String sidebar = player(name).sidebarText();
        assertTrue(sidebar.contains(text), sidebar);
        return sidebar;
    }

    /** As the start's parse line: MiniMessage for the player through MiniPlaceholders' registry. */
    String parse(String name, String text) {
        return StandinText.plain(MiniMessage.miniMessage().deserialize(text, player(name),
                MiniPlaceholders.audienceGlobalPlaceholders()));
    }
}

// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.scoreboard.numbers.FixedFormat): only the members the plugin and the stand-in call.
package io.papermc.paper.scoreboard.numbers;

public interface FixedFormat extends io.papermc.paper.scoreboard.numbers.NumberFormat, net.kyori.adventure.text.ComponentLike {
}

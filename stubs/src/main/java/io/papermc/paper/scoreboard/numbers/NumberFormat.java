// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.scoreboard.numbers.NumberFormat): only the members the plugin and the stand-in call.
package io.papermc.paper.scoreboard.numbers;

public interface NumberFormat {
    static io.papermc.paper.scoreboard.numbers.FixedFormat fixed(net.kyori.adventure.text.ComponentLike arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    static io.papermc.paper.scoreboard.numbers.NumberFormat blank() {
        throw new UnsupportedOperationException("TODO");
    }
}

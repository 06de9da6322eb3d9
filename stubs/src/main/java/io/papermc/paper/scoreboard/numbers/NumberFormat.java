// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.scoreboard.numbers.NumberFormat): only the members the plugin and the stand-in call.
package io.papermc.paper.scoreboard.numbers;

import standin.StandinTypes;

public interface NumberFormat {
    static io.papermc.paper.scoreboard.numbers.FixedFormat fixed(net.kyori.adventure.text.ComponentLike component) {
        return new StandinTypes.FixedNumberFormat(component.asComponent());
    }

    static io.papermc.paper.scoreboard.numbers.NumberFormat blank() {
        return StandinTypes.BLANK_NUMBER_FORMAT;
    }
}

// Stand-in for Paper: turns components into the plain text that the stand-in records and prints.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.ChatColor;

public final class StandinText {
    private StandinText() {
    }

    /** Plain text of a component, with any legacy colour codes inside it removed; "" for null. */
    public static String plain(Component component) {
        if (component == null) {
            return "";
        }
        return ChatColor.stripColor(PlainTextComponentSerializer.plainText().serialize(component));
    }
}

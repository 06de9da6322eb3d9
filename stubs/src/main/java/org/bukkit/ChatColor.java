// Stand-in for the Paper 1.21.11 server API (org.bukkit.ChatColor): only the members the plugin and the stand-in call.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Only the sixteen colours and RESET exist here; Bukkit also defines MAGIC, BOLD, STRIKETHROUGH,
 * UNDERLINE and ITALIC.
 */
public enum ChatColor {
    BLACK('0'),
    DARK_BLUE('1'),
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    DARK_RED('4'),
    DARK_PURPLE('5'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    BLUE('9'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f'),
    RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    @Override
    public java.lang.String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }
}

/*
 * Converts text that may mix legacy ampersand or section-sign codes with MiniMessage tags into
 * Adventure Components. legacyToMiniMessage rewrites each recognised legacy code as an equivalent
 * tag, and the shared MiniMessage instance then parses the result. GuiConfig and Language route
 * their configured strings through deserialize and deserializeLines, and send and broadcast wrap
 * the same conversion.
 */
package com.obnevan.utils;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public final class MessageUtils {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private MessageUtils() {
    }

    public static Component deserialize(String message) {
        return MINI_MESSAGE.deserialize(legacyToMiniMessage(message));
    }

    public static List<Component> deserializeLines(List<String> lines) {
        return lines.stream().map(MessageUtils::deserialize).toList();
    }

    public static void send(CommandSender recipient, String message) {
        recipient.sendMessage(deserialize(message));
    }

    public static void broadcast(String message) {
        Bukkit.broadcast(deserialize(message));
    }

    public static String legacyToMiniMessage(String message) {
        if (message == null || message.isEmpty()) {
            return "";
        }

        // Collapses that two-character sequence into the single section-sign marker before
        // scanning, so it is handled like a plain marker.
        message = message.replace("\u00C2\u00A7", "\u00A7");
        StringBuilder converted = new StringBuilder(message.length());
        for (int i = 0; i < message.length(); i++) {
            char marker = message.charAt(i);
            if (!isLegacyMarker(marker) || i + 1 >= message.length()) {
                converted.append(marker);
                continue;
            }

            char code = Character.toLowerCase(message.charAt(i + 1));
            String hexColor = readHexColor(message, i, marker);
            if (hexColor != null) {
                converted.append("<reset><#").append(hexColor).append(">");
                // A hex colour spans 14 characters: marker, x, then six marker-digit pairs. Adding
                // 13 here plus the loop's increment skips them all, so &x&f&f&0&0&0&0 becomes
                // <reset><#FF0000>.
                i += 13;
                continue;
            }

            String tag = legacyTag(code);
            if (tag != null) {
                converted.append(tag);
                i++;
                continue;
            }

            // An unknown code keeps only the marker and lets the next iteration examine the
            // following character, so &z stays &z, and &&a becomes &<reset><green>.
            converted.append(marker);
        }

        return converted.toString();
    }

    private static String readHexColor(String message, int start, char marker) {
        // Rejects the sequence unless the character after the marker is x and index start+13, the
        // last hex digit, exists.
        if (start + 13 >= message.length() || Character.toLowerCase(message.charAt(start + 1)) != 'x') {
            return null;
        }

        StringBuilder hex = new StringBuilder(6);
        for (int i = 0; i < 6; i++) {
            int markerIndex = start + 2 + i * 2;
            int hexIndex = markerIndex + 1;
            // Every pair must repeat the marker that opened the sequence, so mixing & and § fails
            // and the marker is then copied literally.
            if (message.charAt(markerIndex) != marker || !isHex(message.charAt(hexIndex))) {
                return null;
            }
            hex.append(message.charAt(hexIndex));
        }

        return hex.toString().toUpperCase(Locale.ROOT);
    }

    private static boolean isLegacyMarker(char character) {
        return character == '\u00A7' || character == '&';
    }

    private static boolean isHex(char character) {
        return (character >= '0' && character <= '9')
            || (character >= 'a' && character <= 'f')
            || (character >= 'A' && character <= 'F');
    }

    private static String legacyTag(char code) {
        return switch (code) {
            // Colour codes emit a reset first so earlier formatting ends, while formatting codes k
            // to o add to the current style; the code was lower-cased, so &A matches a.
            case '0' -> "<reset><black>";
            case '1' -> "<reset><dark_blue>";
            case '2' -> "<reset><dark_green>";
            case '3' -> "<reset><dark_aqua>";
            case '4' -> "<reset><dark_red>";
            case '5' -> "<reset><dark_purple>";
            case '6' -> "<reset><gold>";
            case '7' -> "<reset><gray>";
            case '8' -> "<reset><dark_gray>";
            case '9' -> "<reset><blue>";
            case 'a' -> "<reset><green>";
            case 'b' -> "<reset><aqua>";
            case 'c' -> "<reset><red>";
            case 'd' -> "<reset><light_purple>";
            case 'e' -> "<reset><yellow>";
            case 'f' -> "<reset><white>";
            case 'k' -> "<obfuscated>";
            case 'l' -> "<bold>";
            case 'm' -> "<strikethrough>";
            case 'n' -> "<underlined>";
            case 'o' -> "<italic>";
            case 'r' -> "<reset>";
            default -> null;
        };
    }
}

// Stand-in for Paper: the start. Loads the plugin jar on a stand-in server and plays typed lines from standard input.
package standin;

import io.github.miniplaceholders.api.MiniPlaceholders;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public final class Main {
    private static final String HELP = """
            join <name> [op] | quit <name> | <name>: /<command> | <name>: <chat> | console <command>
            click <name> <slot> [left|right|shift_left|shift_right] | drag <name> <from slot> <view slot>... | close <name>
            open <name> <x> <y> <z> | tick <n> | wait <seconds>
            sidebar <name> (with the health below names) | tablist <name> | inventory <name> | parse <player> <MiniMessage>
            kill <victim|mob> [by <killer>] [cause <CAUSE>] | damage <victim|mob> <amount> [by <name>] [cause <CAUSE>]
            shoot <shooter> <victim> <amount> | regen <name> <amount> [REASON]
            break <name> <x> <y> <z> | place <name> <x> <y> <z> <MATERIAL> | set <world> <x> <y> <z> <MATERIAL>
            move <name> <x> <y> <z> | portal <name> nether|end | gamemode <name> <MODE>
            hold <name> <hotbar slot> | eat <name> | rightclick <name> | drop <name> | pickup <name> | mount <name> | throw <name>
            give <name> <MATERIAL> [amount] | give <name> POTION|SPLASH_POTION <effect> | craft <name> <MATERIAL|namespace:key>
            enchant <name> <ENCHANTMENT> <level> | anvil <name> <ENCHANTMENT> <level> | advancement <name> <key>
            explode <world> <x> <y> <z> <tnt|bed|anchor|crystal> | burn <world> <x> <y> <z> <MATERIAL> fire|lava
            spawn <world> <x> <y> <z> <mob> [REASON] | brew <world> <x> <y> <z> <INGREDIENT>
            help | stop (end of input stops too)""";

    private static final Map<String, PotionEffectType> EFFECTS = new HashMap<>();

    private Main() {
    }

    /** standin.Main --plugin <jar> [--run <folder>] [--plugins MiniPlaceholders,TAB,Apollo-Bukkit,WorldEdit,Chunky] */
    public static void main(String[] args) throws IOException {
        File pluginJar = null;
        File runFolder = new File("run");
        List<String> plugins = List.of();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--plugin" -> pluginJar = new File(args[i + 1]);
                case "--run" -> runFolder = new File(args[i + 1]);
                case "--plugins" -> plugins = Arrays.asList(args[i + 1].split(","));
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (pluginJar == null || args.length % 2 != 0) {
            System.err.println("usage: standin.Main --plugin <jar> [--run <folder>] [--plugins MiniPlaceholders,TAB,...]");
            System.exit(2);
        }
        StandinServer server = StandinServer.start(runFolder, pluginJar, plugins);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            server.print("> " + line);
            try {
                if (!parse(server, line)) {
                    break;
                }
            } catch (RuntimeException ex) {
                server.print("[error] " + ex);
            }
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one typed line; false for stop. */
    static boolean parse(StandinServer server, String line) {
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            StandinPlayer player = player(server, line.substring(0, colon));
            String text = line.substring(colon + 2);
            if (text.startsWith("/")) {
                server.dispatch(player, text.substring(1));
            } else {
                server.chat(player, text);
            }
            return true;
        }
        String[] a = line.split(" +");
        switch (a[0]) {
            case "join" -> server.join(a[1], a.length > 2 && a[2].equals("op"));
            case "quit" -> server.quit(a[1]);
            case "console" -> server.dispatch(server.console(), line.substring("console ".length()).strip());
            case "click" -> server.click(player(server, a[1]), Integer.parseInt(a[2]),
                    a.length > 3 ? ClickType.valueOf(a[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
            case "drag" -> server.drag(player(server, a[1]), i(a[2]), Arrays.stream(a, 3, a.length).mapToInt(Main::i).toArray());
            case "close" -> player(server, a[1]).closeInventory();
            case "open" -> {
                StandinPlayer player = player(server, a[1]);
                if (!(player.getWorld().getBlockAt(i(a[2]), i(a[3]), i(a[4])).getState() instanceof Chest chest)) {
                    server.print("[open " + a[1] + "] no chest at " + a[2] + " " + a[3] + " " + a[4]);
                } else if (player.openInventory(chest.getBlockInventory()) == null) {
                    server.print("[open " + a[1] + "] cancelled");
                }
            }
            // Asks for n ticks in one call, without the 50 ms spacing a Paper server keeps between
            // its ticks; wait below paces them for timers that read the clock.
            case "tick" -> server.tick(Long.parseLong(a[1]));
            case "wait" -> {
                // Ticks at the game's pace, 20 a second, for the plugin's clock-based timers.
                long start = System.nanoTime();
                for (long tick = 1; tick <= (long) (d(a[1]) * 20); tick++) {
                    server.tick(1);
                    long left = start + tick * 50_000_000L - System.nanoTime();
                    if (left > 0) {
                        try {
                            Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                            return false;
                        }
                    }
                }
            }
            case "sidebar" -> {
                StandinPlayer viewer = player(server, a[1]);
                viewer.sidebarText().lines().forEach(text -> server.print("[sidebar " + a[1] + "] " + text));
                StandinScoreboard.belowNameText(viewer).lines().forEach(text -> server.print("[below name " + a[1] + "] " + text));
            }
            case "tablist" -> {
                StandinPlayer viewer = player(server, a[1]);
                for (Player listed : server.getOnlinePlayers()) {
                    if (viewer.isListed(listed)) {
                        server.print("[tablist " + a[1] + "] " + StandinText.plain(listed.playerListName()));
                    }
                }
            }
            case "inventory" -> printInventory(server, player(server, a[1]));
            case "kill" -> GameActions.kill(victim(server, a[1]), option(server, a, "by"),
                    DamageCause.valueOf(word(a, "cause", option(server, a, "by") != null ? "ENTITY_ATTACK" : "KILL")));
            case "damage" -> GameActions.damage(victim(server, a[1]), option(server, a, "by"), Double.parseDouble(a[2]),
                    DamageCause.valueOf(word(a, "cause", option(server, a, "by") != null ? "ENTITY_ATTACK" : "CUSTOM")));
            case "shoot" -> GameActions.shoot(player(server, a[1]), player(server, a[2]), Double.parseDouble(a[3]));
            case "regen" -> GameActions.regainHealth(player(server, a[1]), Double.parseDouble(a[2]),
                    RegainReason.valueOf(a.length > 3 ? a[3].toUpperCase(Locale.ROOT) : "SATIATED"));
            case "break" -> GameActions.breakBlock(player(server, a[1]), i(a[2]), i(a[3]), i(a[4]));
            case "place" -> GameActions.place(player(server, a[1]), i(a[2]), i(a[3]), i(a[4]), material(a[5]));
            case "set" -> {
                world(server, a[1]).getBlockAt(i(a[2]), i(a[3]), i(a[4])).setType(material(a[5]));
                server.print("[set " + a[1] + "] " + a[2] + " " + a[3] + " " + a[4] + " " + material(a[5]));
            }
            case "move" -> {
                Player player = player(server, a[1]);
                GameActions.move(player, new Location(player.getWorld(), d(a[2]), d(a[3]), d(a[4]),
                        player.getLocation().getYaw(), player.getLocation().getPitch()));
            }
            case "portal" -> GameActions.portal(player(server, a[1]),
                    a[2].equals("end") ? World.Environment.THE_END : World.Environment.NETHER);
            case "gamemode" -> {
                StandinPlayer player = player(server, a[1]);
                player.setGameMode(GameMode.valueOf(a[2].toUpperCase(Locale.ROOT)));
                server.print("[gamemode " + a[1] + "] " + player.getGameMode());
            }
            case "hold" -> {
                StandinPlayer player = player(server, a[1]);
                player.getInventory().setHeldItemSlot(i(a[2]));
                server.print("[hold " + a[1] + "] slot " + a[2] + ": " + StandinInventory.describe(player.getInventory().getItemInMainHand()));
            }
            case "eat" -> GameActions.eat(player(server, a[1]));
            case "rightclick" -> GameActions.rightClick(player(server, a[1]));
            case "drop" -> GameActions.drop(player(server, a[1]));
            case "pickup" -> GameActions.pickup(player(server, a[1]));
            case "mount" -> GameActions.mount(player(server, a[1]));
            case "throw" -> GameActions.throwPotion(player(server, a[1]));
            case "give" -> GameActions.give(player(server, a[1]), a.length > 3 && !a[3].matches("\\d+")
                    ? GameActions.potion(material(a[2]), effect(a[3])) : new ItemStack(material(a[2]), a.length > 3 ? i(a[3]) : 1));
            case "craft" -> GameActions.craft(player(server, a[1]), GameActions.recipe(a[2]));
            case "enchant" -> GameActions.enchant(player(server, a[1]), enchantment(a[2]), i(a[3]));
            case "anvil" -> GameActions.anvil(player(server, a[1]), enchantment(a[2]), i(a[3]));
            case "advancement" -> GameActions.advancement(player(server, a[1]), a[2]);
            case "explode" -> GameActions.explode(world(server, a[1]), i(a[2]), i(a[3]), i(a[4]), a[5].toLowerCase(Locale.ROOT));
            case "burn" -> GameActions.burnItem(world(server, a[1]), i(a[2]), i(a[3]), i(a[4]), material(a[5]), a[6].equals("lava"));
            case "spawn" -> GameActions.spawn(world(server, a[1]), d(a[2]), d(a[3]), d(a[4]),
                    EntityType.valueOf(a[5].toUpperCase(Locale.ROOT)),
                    SpawnReason.valueOf(a.length > 6 ? a[6].toUpperCase(Locale.ROOT) : "NATURAL"));
            case "brew" -> GameActions.brew(world(server, a[1]), i(a[2]), i(a[3]), i(a[4]), material(a[5]));
            case "parse" -> server.print("[parse " + a[1] + "] " + StandinText.plain(MiniMessage.miniMessage().deserialize(
                    line.substring(line.indexOf(a[1], "parse".length()) + a[1].length()).strip(),
                    player(server, a[1]), MiniPlaceholders.audienceGlobalPlaceholders())));
            case "help" -> server.print(HELP);
            case "stop" -> {
                return false;
            }
            default -> server.print("[error] unknown line, type help");
        }
        return true;
    }

    private static StandinPlayer player(StandinServer server, String name) {
        StandinPlayer player = server.player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    // A player by name, else the last mob of that type in any world.
    private static LivingEntity victim(StandinServer server, String name) {
        if (server.player(name) != null) {
            return server.player(name);
        }
        EntityType type = EntityType.valueOf(name.toUpperCase(Locale.ROOT));
        LivingEntity found = null;
        for (World world : server.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getType() == type && entity instanceof LivingEntity living) {
                    found = living;
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("No " + type + " in any world");
        }
        return found;
    }

    // The player named after the keyword ("by Bob"), or null.
    private static Player option(StandinServer server, String[] a, String keyword) {
        String name = word(a, keyword, null);
        return name == null ? null : player(server, name);
    }

    private static String word(String[] a, String keyword, String fallback) {
        for (int k = 0; k + 1 < a.length; k++) {
            if (a[k].equals(keyword)) {
                return keyword.equals("cause") ? a[k + 1].toUpperCase(Locale.ROOT) : a[k + 1];
            }
        }
        return fallback;
    }

    private static World world(StandinServer server, String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("No world " + name);
        }
        return world;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static Enchantment enchantment(String name) {
        try {
            return (Enchantment) Enchantment.class.getField(name.toUpperCase(Locale.ROOT)).get(null);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Unknown enchantment " + name);
        }
    }

    // An effect type by name: Paper's constant where the stand-in has one, else one made once per name.
    private static PotionEffectType effect(String name) {
        try {
            return (PotionEffectType) PotionEffectType.class.getField(name.toUpperCase(Locale.ROOT)).get(null);
        } catch (ReflectiveOperationException ex) {
            return EFFECTS.computeIfAbsent(name.toLowerCase(Locale.ROOT), StandinTypes.EffectType::new);
        }
    }

    private static int i(String number) {
        return Integer.parseInt(number);
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }

    // The open inventory, or the player's own when none is open.
    private static void printInventory(StandinServer server, StandinPlayer player) {
        if (!(player.getOpenInventory().getTopInventory() instanceof StandinCraftingInventory)) {
            player.printOpenInventory();
            return;
        }
        List<String> slots = ((StandinInventory) player.getInventory()).describeSlots();
        String head = "[inventory " + player.joinName() + "] \"Inventory\"";
        if (slots.isEmpty()) {
            server.print(head + " empty");
        }
        for (String slot : slots) {
            server.print(head + " " + slot);
        }
    }
}

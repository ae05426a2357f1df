/*
 * Runs the plug-in without a game. start reads plugin.yml from the classpath, creates the main
 * class, gives it a data folder under plugins, loads saved blocks and calls onEnable; stop calls
 * onDisable and saves the blocks. run turns one console line into a join, a console command or a
 * player action. Actions become commands, tab completions, teleports, slot changes or the place,
 * break and interact events the plug-in listens for. A runtime exception from a line is printed
 * rather than thrown.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in (stubs/) for the game server; it is no game server: no physics, network or chunks.
 * One world "world", players who join from the console, and the plug-in that plugin.yml names,
 * enabled on start and disabled on stop. Placed blocks are kept in world/ between starts. Each
 * line of standard input is one action (README.md).
 */
public class Server {
    private final File root;
    private final File blocksFile;
    private final Consumer<String> out;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[Console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** The plug-in's data folder goes under root/plugins; every printed line goes to out. */
    public Server(File root, Consumer<String> out) {
        this.root = root;
        this.blocksFile = new File(root, "world/blocks.txt");
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("."), System.out::println);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.run(line);
        }
        server.stop();
    }

    public void print(String line) {
        out.accept(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayer(String name) {
        // Exact, case-sensitive lookup only; Bukkit's getPlayer(String) also accepts a
        // case-insensitive name prefix.
        return players.get(name);
    }

    /** Loads the plug-in named by plugin.yml on the classpath and enables it. */
    @SuppressWarnings("unchecked")
    public void start() {
        Bukkit.setServer(this);
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            String name = String.valueOf(description.get("name"));
            Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
            plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
            plugin.init(this, name, new File(root, "plugins/" + name), commands.keySet());
            world.load(blocksFile);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in", e);
        }
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
        try {
            world.save(blocksFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs one console line: join, a player's action, or a command from the console. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("join")) {
                players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(world, 0, 64, 0), out));
                print(words[1] + " joined");
            } else if (words[0].equals("console") && words.length > 1) {
                command(console, words);
            } else if (players.containsKey(words[0]) && words.length > 1) {
                act(players.get(words[0]), words, line);
            } else if (!words[0].isEmpty()) {
                print("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            print("Error: " + e + (e.getCause() == null ? "" : " caused by " + e.getCause()));
        }
    }

    // The plug-in's command for a typed "/name", or null after saying it is unknown.
    private PluginCommand commandFor(String typed) {
        PluginCommand command = plugin.getCommand(typed.replaceFirst("^/", ""));
        if (command == null) {
            print("Unknown command: " + typed);
        }
        return command;
    }

    private void command(CommandSender sender, String[] words) {
        PluginCommand command = commandFor(words[1]);
        if (command != null) {
            command.execute(sender, command.getName(), Arrays.copyOfRange(words, 2, words.length));
        }
    }

    private void act(Player player, String[] words, String line) {
        PlayerInventory inventory = player.getInventory();
        switch (words[1].startsWith("/") ? "/" : words[1]) {
            case "/":
                command(player, words);
                break;
            case "tab":
                // Split on single spaces so that a trailing space gives an empty last argument.
                String[] typed = line.stripLeading().split(" ", -1);
                PluginCommand command = commandFor(typed[2]);
                if (command != null) {
                    print("Completions: " + command.tabComplete(player, command.getName(), Arrays.copyOfRange(typed, 3, typed.length)));
                }
                break;
            case "tp":
                boolean turned = words.length > 6;
                player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        turned ? Float.parseFloat(words[5]) : 0, turned ? Float.parseFloat(words[6]) : 0));
                break;
            case "hold":
                inventory.setHeldItemSlot(Integer.parseInt(words[2]));
                break;
            case "place":
                place(player, blockAt(words));
                break;
            case "break":
                breakBlock(player, blockAt(words));
                break;
            case "right":
            case "left":
                boolean right = words[1].equals("right");
                Block block = words.length > 4 ? blockAt(words) : null;
                if (block != null && block.getType() == Material.AIR) {
                    block = null;
                }
                Action action = block == null ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR)
                        : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
                pluginManager.callEvent(new PlayerInteractEvent(player, action, inventory.getItemInMainHand(), block));
                break;
            case "inv":
                print(player.describe());
                break;
            default:
                print("Unknown action: " + words[1]);
        }
    }

    private Block blockAt(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    // The block is set first and undone when the event is cancelled; placing takes one item.
    private void place(Player player, Block block) {
        PlayerInventory inventory = player.getInventory();
        ItemStack item = inventory.getItemInMainHand();
        if (item == null) {
            print(player.getName() + " holds nothing to place");
            return;
        }
        Material before = block.getType();
        block.setType(item.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, item, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
            print("Placing cancelled");
            return;
        }
        item.setAmount(item.getAmount() - 1);
        if (item.getAmount() == 0) {
            inventory.setItem(inventory.getHeldItemSlot(), null);
        }
        print("Placed " + item.getType() + " at " + block.getLocation());
    }

    private void breakBlock(Player player, Block block) {
        if (block.getType() == Material.AIR) {
            print("No block there");
            return;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("Breaking cancelled");
        } else {
            block.setType(Material.AIR);
            print("Broke the block at " + block.getLocation());
        }
    }
}

// Stand-in for the Paper server: loads the plug-in from plugin.yml, ticks, and plays players and
// the console from typed lines. It prints what anyone is sent as plain text.
package org.bukkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    /**
     * Granted permissions by player name; they stay through quit and join, as a permissions
     * plug-in keeps them.
     */
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final World world = new World("world");

    /**
     * The console holds every permission.
     */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            tell("console", List.of(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /**
     * Plug-ins keep their data in plugins/&lt;name&gt;/ under root; what anyone is sent goes to out.
     */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
    }

    /**
     * Starts the server in the working directory and reads console lines until end of input or
     * stop. The main thread handles one line a tick, 20 ticks a second.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            if (line != null && line.trim().equals("stop")) return;
            try {
                if (line != null && !line.isBlank()) server.handle(line);
            } catch (RuntimeException exception) {
                System.out.println("Error: " + exception);
            }
            server.scheduler.tick(1);
            Thread.sleep(50);
        }
    }

    /**
     * Reads plugin.yml from the classpath, creates its main class, registers the commands it
     * lists and enables it, as Paper does.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws Exception {
        Map<String, Object> descriptor;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            descriptor = new Yaml().load(in);
        }
        String name = (String) descriptor.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) descriptor.getOrDefault("commands", Map.of());
        declared.forEach((command, values) -> commands.put(command,
                new PluginCommand(values == null ? "/" + command : String.valueOf(values.getOrDefault("usage", "/" + command)))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) descriptor.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        // Paper calls onLoad before onEnable; this stub calls only onEnable.
        plugin.onEnable();
        out.println("Enabled " + name);
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Player getPlayerExact(String name) {
        // A plain map lookup makes this case-sensitive, while Paper's getPlayerExact ignores case.
        return players.get(name);
    }

    /**
     * Runs a command line without its slash, as the given sender.
     */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            out.println("Unknown command: " + words[0]);
            return;
        }
        // Paper's dispatchCommand returns whether a command ran; this one returns nothing.
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tell(String to, List<Component> parts) {
        out.println("[" + to + "] " + parts.stream().map(PlainTextComponentSerializer.plainText()::serialize).collect(Collectors.joining(" | ")));
    }

    /**
     * Handles one console line: a player verb (see the README) or else a console command.
     */
    public void handle(String line) {
        String[] words = line.trim().split(" +", 3);
        String verb = words[0];
        if (verb.equals("perm") && words.length > 2) {
            permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
            return;
        }
        if (verb.equals("join") && words.length > 1) {
            Set<String> granted = permissions.computeIfAbsent(words[1], name -> new HashSet<>());
            // Every join here places the player at 0.5 64 0.5 in world; Paper restores a returning
            // player's saved position.
            Player player = new Player(this, words[1], new Location(world, 0.5, 64, 0.5, 0, 0), granted);
            players.put(words[1], player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
            return;
        }
        if (!List.of("quit", "move", "chat", "cmd", "use", "click", "drop", "swap", "inv").contains(verb)) {
            dispatchCommand(console, line);
            return;
        }
        Player player = words.length > 1 ? players.get(words[1]) : null;
        if (player == null) {
            out.println("No such player online");
            return;
        }
        String rest = words.length > 2 ? words[2] : "";
        String[] slots = rest.split(" ");
        ItemStack item = slots[0].matches("\\d+") ? player.getInventory().getItem(Integer.parseInt(slots[0])) : null;
        switch (verb) {
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
            }
            case "move" -> move(player, rest.split(" +"));
            case "chat" -> {
                // The chat event fires synchronously on the thread handling the line, while Paper
                // fires AsyncChatEvent for player chat off the main thread.
                AsyncChatEvent event = new AsyncChatEvent(player);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) out.println("<" + player.getName() + "> " + rest);
            }
            case "cmd" -> {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, rest);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) dispatchCommand(player, rest.replaceFirst("^/", ""));
            }
            case "use" -> fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item), line);
            case "click" -> fire(new InventoryClickEvent(player, item, null, slots.length > 1 ? Integer.parseInt(slots[1]) : -1), line);
            case "drop" -> {
                if (!fire(new PlayerDropItemEvent(player, new Item(item)), line)) {
                    player.getInventory().setItem(Integer.parseInt(rest), null);
                }
            }
            case "swap" -> fire(new PlayerSwapHandItemsEvent(player, null, item), line);
            default -> {
                for (int slot = 0; slot < 36; slot++) {
                    ItemStack stack = player.getInventory().getItem(slot);
                    if (stack == null) continue;
                    Component name = Objects.requireNonNullElse(stack.getItemMeta().displayName(), Component.empty());
                    tell(player.getName() + " slot " + slot, List.of(Component.text(stack.getType().name()), name));
                }
            }
        }
    }

    private boolean fire(Event event, String line) {
        pluginManager.callEvent(event);
        out.println(line + (event.isCancelled() ? ": cancelled" : ": passed"));
        return event.isCancelled();
    }

    /**
     * Moves the player unless the event is cancelled, keeping yaw and pitch when none are given.
     */
    private void move(Player player, String[] to) {
        Location from = player.getLocation();
        float yaw = to.length > 4 ? Float.parseFloat(to[3]) : from.getYaw();
        float pitch = to.length > 4 ? Float.parseFloat(to[4]) : from.getPitch();
        PlayerMoveEvent event = new PlayerMoveEvent(player, from,
                new Location(world, Double.parseDouble(to[0]), Double.parseDouble(to[1]), Double.parseDouble(to[2]), yaw, pitch));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) player.teleport(event.getTo());
        out.println(player.getName() + " is at " + player.getLocation());
    }
}

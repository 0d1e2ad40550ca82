/*
 * Boots the plug-in afresh for each test in its own temporary folder and checks it through printed
 * lines, inventories, events and files on disk. start creates the server and loads the plug-in,
 * which writes config.yml under root. run then feeds console lines, advances the scheduler and
 * returns only what was printed during that call. Settings changes are made by editing the written
 * config.yml and take effect through "rulegate reload", a new RuleGateSettings or a second start.
 * Some tests call events straight on the plugin manager to build cases that no console verb can.
 */
package me.ralvovel.rulegate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

import me.ralvovel.rulegate.config.RuleGateSettings;
import me.ralvovel.rulegate.managers.RuleBookManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from plugin.yml on the stand-in server and drives it with console lines.
 */
final class RuleGateTest {

    /**
     * A non-static TempDir field gives each test its own directory, so config.yml and accepted.yml
     * never carry over between tests.
     */
    @TempDir
    File root;

    /**
     * Shared with the server's PrintStream; run clears it so each call sees only its own output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        // Auto-flush pushes every println into the buffer before run reads it.
        server = new Server(root, new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = server.load();
    }

    /**
     * Handles the lines, then runs the given ticks, and returns what was printed.
     */
    private String run(int ticks, String... lines) {
        output.reset();
        for (String line : lines) server.handle(line);
        // Lines are handled first, then the ticks run, so a task scheduled by a line shows up only
        // if its delay fits in ticks. For example, join plus 19 ticks shows no book, and one more
        // tick does.
        server.getScheduler().tick(ticks);
        return output.toString(StandardCharsets.UTF_8);
    }

    private Path file(String name) {
        return root.toPath().resolve("plugins/RuleGate/" + name);
    }

    private void editConfig(String from, String to) throws IOException {
        // Replaces every occurrence; a from text that is not found leaves the file unchanged
        // without any error.
        Files.writeString(file("config.yml"), Files.readString(file("config.yml")).replace(from, to));
    }

    private static String plain(Component component) {
        // Flattens the component and its children to text, dropping colours and click events.
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Test
    void loadWritesTheConfigAndWiresTheListenerAndCommands() {
        assertTrue(Files.isRegularFile(file("config.yml")));
        // Empty output means the command exists (an unknown one prints "Unknown command") and
        // sends the console nothing.
        assertEquals("", run(0, "rulesaccept"));
        String out = run(0, "rulegate reload", "join Steve");
        assertTrue(out.contains("[console] RuleGate » RuleGate reloaded."));
        assertTrue(out.contains("[Steve] RuleGate » A rule book was placed"));
    }

    @Test
    void gatedJoinGetsTheMarkedBookOpenedAfterTheDelay() {
        assertFalse(run(19, "join Steve").contains("[Steve book]"));
        // The book opens on exactly the twentieth tick after join.
        assertTrue(run(1).contains("[Steve book] Server Rules | RuleGate | RULEGATE"));

        // Slot 4 is the configured slot in the written config.
        ItemStack book = server.getPlayerExact("Steve").getInventory().getItem(4);
        BookMeta meta = (BookMeta) book.getItemMeta();
        // A fresh manager with fresh settings still recognises the book, so the mark is read from
        // the item rather than from the instance that gave it.
        assertTrue(new RuleBookManager(plugin, new RuleGateSettings(plugin)).isRuleBook(book));
        assertEquals("Server Rule Book", plain(meta.displayName()));
        assertEquals(3, meta.pages().size());
        assertTrue(plain(meta.pages().get(1)).contains("• No griefing or stealing.\n"));
        // The third page's second child is the accept button, whose click runs /rulesaccept.
        Component button = meta.pages().get(2).children().get(1);
        assertEquals(ClickEvent.runCommand("/rulesaccept"), button.clickEvent());

        // With rulegate.bypass, nothing is printed in 40 ticks, not even an inventory line from
        // inv, so no book and no message were given.
        assertEquals("", run(40, "perm Alex rulegate.bypass", "join Alex", "inv Alex"));
    }

    @Test
    void gatedMovesAreSetBackButLookingAroundIsFree() {
        run(0, "join Steve");
        // A shift of 0.05 blocks passes, together with the new yaw and pitch.
        assertTrue(run(0, "move Steve 0.55 64 0.5 90 10").contains("Steve is at world 0.55 64.0 0.5 yaw 90.0"));
        String out = run(0, "move Steve 3 64 0.5 45 5");
        // A 2.5-block move is set back to 0.5 64 0.5 but keeps the new facing, and the player gets
        // an action-bar reminder.
        assertTrue(out.contains("Steve is at world 0.5 64.0 0.5 yaw 45.0 pitch 5.0"));
        assertTrue(out.contains("[Steve action bar] RuleGate » Read the rule book"));

        Player steve = server.getPlayerExact("Steve");
        PlayerMoveEvent toNether = new PlayerMoveEvent(steve, steve.getLocation(), new Location(new World("nether"), 0.5, 64, 0.5, 0, 0));
        server.getPluginManager().callEvent(toNether);
        // The test checks that the move event's destination comes back in world, not in nether.
        assertEquals("world", toNether.getTo().getWorld().name());
    }

    @Test
    void gatedChatIsCancelledAndAnsweredOnTheNextTick() {
        run(0, "join Steve");
        String out = run(0, "chat Steve hello");
        // The chat is cancelled at once, yet the reminder is not sent in the same call.
        assertFalse(out.contains("<Steve> hello") || out.contains("before chatting"));
        // The reminder appears only after one more tick.
        assertTrue(run(1).contains("[Steve] RuleGate » Read the rule book and accept before chatting"));
    }

    @Test
    void gatedCommandsAreBlockedUnlessAllowed() {
        // The join book is let open first, so any later book output comes from /rules.
        run(20, "join Steve");
        assertTrue(run(0, "cmd Steve /spawn").contains("[Steve] RuleGate » Read the rule book and accept before using"));
        // Upper case and an extra argument still match the allowed rules command, which is let
        // through and opens the book.
        String out = run(20, "cmd Steve /RULES now");
        assertFalse(out.contains("before using that command"));
        assertTrue(out.contains("[Steve book]"));
    }

    @Test
    void blockSettingsSetToFalseLetGatedPlayersThrough() throws IOException {
        editConfig("block-movement: true", "block-movement: false");
        editConfig("block-chat: true", "block-chat: false");
        editConfig("block-commands: true", "block-commands: false");
        // With all three switches off after reload, the move, chat and command all go through;
        // "Unknown command: spawn" proves the command reached dispatch.
        String out = run(1, "rulegate reload", "join Steve", "move Steve 3 64 0", "chat Steve hi", "cmd Steve /spawn");
        assertTrue(out.contains("Steve is at world 3.0 64.0 0.0"));
        assertTrue(out.contains("<Steve> hi"));
        assertTrue(out.contains("Unknown command: spawn"));
    }

    @Test
    void theRuleBookIsGuardedAndOtherItemsPass() {
        run(20, "join Steve");
        Player steve = server.getPlayerExact("Steve");
        ItemStack book = steve.getInventory().getItem(4);
        steve.getInventory().setItem(0, new ItemStack(Material.STONE));
        steve.getInventory().setItem(1, new ItemStack(Material.WRITTEN_BOOK));
        // Slot 9 is empty, but its click names hotbar 4, where the book lies. Slots 0, 1 and 2
        // hold stone, a plain written book and nothing.
        String out = run(0, "use Steve 4", "click Steve 4", "drop Steve 4", "swap Steve 4", "click Steve 9 4", "use Steve 0", "use Steve 1", "use Steve 2", "drop Steve 1");
        for (String verb : new String[] {"use", "click", "drop", "swap"}) {
            assertTrue(out.contains(verb + " Steve 4: cancelled"), verb);
        }
        assertTrue(out.contains("click Steve 9 4: cancelled"));
        // Five book openings, matching the five cancelled actions on the rule book.
        assertEquals(5, out.split("\\[Steve book]", -1).length - 1);
        assertTrue(out.contains("use Steve 0: passed\nuse Steve 1: passed\nuse Steve 2: passed\ndrop Steve 1: passed"));
        // The dropped plain book left slot 1, while the cancelled drop kept the rule book in slot
        // 4.
        assertNull(steve.getInventory().getItem(1));
        assertEquals(book, steve.getInventory().getItem(4));

        // The rule book held on the cursor with no clicked item is cancelled too.
        InventoryClickEvent onCursor = new InventoryClickEvent(steve, null, book, -1);
        // A PHYSICAL interaction, such as stepping on a plate while holding the book, is not
        // cancelled.
        PlayerInteractEvent plate = new PlayerInteractEvent(steve, Action.PHYSICAL, book);
        server.getPluginManager().callEvent(onCursor);
        server.getPluginManager().callEvent(plate);
        assertTrue(onCursor.isCancelled());
        assertFalse(plate.isCancelled());
    }

    @Test
    void quitClearsTheLock() {
        run(0, "join Steve", "quit Steve");
        // A new Player object with the same name, never joined again, and with no permissions.
        Player steve = new Player(server, "Steve", null, Set.of());
        Location from = new Location(new World("world"), 10, 64, 10, 0, 0);
        PlayerMoveEvent move = new PlayerMoveEvent(steve, from, new Location(from.getWorld(), 20, 64, 10, 0, 0));
        server.getPluginManager().callEvent(move);
        // The move must end exactly at from (10, 64, 10); a position kept from the earlier join at
        // 0.5 64 0.5 would fail this.
        assertEquals(0, move.getTo().distanceSquared(from));
    }

    @Test
    void rulesGivesPlayersTheBookAndTheConsoleTheChatRules() {
        run(0, "perm Alex rulegate.bypass", "join Alex");
        // /rules gives even a bypassing player the book, in slot 4.
        assertTrue(run(20, "cmd Alex /rules").contains("[Alex book] Server Rules"));
        assertTrue(server.getPlayerExact("Alex").getInventory().getItem(4) != null);
        // From the console, rules prints the numbered rules as chat lines instead.
        assertTrue(run(0, "rules").contains("[console] 1. Be respectful to other players.\n[console] 2. No griefing"));
    }

    @Test
    void acceptingIsSavedRemovesTheBookAndLastsThroughARestart() throws Exception {
        // Alex accepts as well, so accepted.yml must hold two ids.
        run(20, "join Steve", "join Alex", "cmd Alex /rulesaccept");
        String uuid = server.getPlayerExact("Steve").getUniqueId().toString();
        assertTrue(run(0, "cmd Steve /rulesaccept").contains("[Steve] RuleGate » Rules accepted. You can play now."));
        assertNull(server.getPlayerExact("Steve").getInventory().getItem(4));
        // A second accept gets the already-accepted reply.
        assertTrue(run(0, "cmd Steve /rulesaccept").contains("You already accepted the rules."));
        String[] sorted = Stream.of(uuid, server.getPlayerExact("Alex").getUniqueId().toString()).sorted().toArray(String[]::new);
        // The expected text lists both ids in sorted order, so the file must be written sorted
        // whatever the accept order was.
        assertEquals("accepted:\n- " + sorted[0] + "\n- " + sorted[1] + "\n", Files.readString(file("accepted.yml")));

        // A malformed entry is skipped and the rest still load.
        Files.writeString(file("accepted.yml"), "accepted:\n- not-a-uuid\n- " + uuid + "\n");
        // A second start builds a new server on the same root, so the plug-in reads accepted.yml
        // again as at a restart.
        start();
        String out = run(20, "join Steve", "move Steve 3 64 0", "chat Steve hi");
        assertTrue(out.contains("Steve is at world 3.0 64.0 0.0") && out.contains("<Steve> hi"));
        // No prefixed message and no book means Steve was loaded as accepted.
        assertFalse(out.contains("RuleGate »") || out.contains("[Steve book]"));
    }

    @Test
    void reloadNeedsAdminAndRereadsTheFile() throws IOException {
        editConfig("RuleGate reloaded.", "Fresh settings.");
        // rulegate.bypass does not grant rulegate.admin, so Alex is refused.
        assertTrue(run(0, "perm Alex rulegate.bypass", "join Alex", "cmd Alex /rulegate reload")
                .contains("[Alex] RuleGate » You do not have permission to do that."));
        // The edited reload text appears, proving the file was re-read.
        assertTrue(run(0, "rulegate reload").contains("[console] RuleGate » Fresh settings."));
    }

    @Test
    void resetGatesTheOnlinePlayerAgain() {
        run(0, "join Steve", "cmd Steve /rulesaccept", "perm Alex rulegate.bypass", "join Alex");
        assertTrue(run(0, "cmd Alex /rulegate reset Steve").contains("You do not have permission to do that."));
        // After the reset, Steve is gated again: the move is set back and the book opens within
        // the 20 ticks.
        String out = run(20, "rulegate reset Steve", "move Steve 3 64 0");
        assertTrue(out.contains("[console] RuleGate » Player rule acceptance was reset."));
        assertTrue(out.contains("[Steve] 1. Be respectful to other players."));
        assertTrue(out.contains("Steve is at world 0.5 64.0 0.5") && out.contains("[Steve book]"));
        assertTrue(server.getPlayerExact("Steve").getInventory().getItem(4) != null);

        // The second reset of Steve fails because the first one already cleared his acceptance. A
        // bare "rulegate" returns false and so gets the usage text.
        out = run(0, "rulegate reset", "rulegate reset Nobody", "rulegate reset Steve", "rulegate");
        assertTrue(out.contains("[console] Name the player to reset.\n[console] Nobody is not online.\n"
                + "[console] Steve had not accepted the rules.\n[console] /rulegate <reload|reset <player>>"));
    }

    @Test
    void settingsClampNumbersParseColoursAndNormaliseCommands() throws IOException {
        // slot 12 comes back as 8, and open-delay-ticks -5 comes back as 1.
        editConfig("slot: 4", "slot: 12");
        editConfig("open-delay-ticks: 20", "open-delay-ticks: -5");
        editConfig("accepted: \"#00ff88", "accepted: \"#zzzzzz");
        // "/Spawn", "SPAWN" and "/rulesaccept" lose their slash and case, and duplicates merge
        // into one set with the remaining "rules" entry.
        editConfig("- rulesaccept", "- /Spawn\n    - SPAWN\n    - /rulesaccept");
        // A message of only a space leaves just the prefix.
        editConfig("\"#ffffffYou already accepted the rules.\"", "\" \"");
        // A new RuleGateSettings reads the edited file directly, without any reload command.
        RuleGateSettings settings = new RuleGateSettings(plugin);
        assertEquals(8, settings.bookSlot());
        assertEquals(1, settings.openDelayTicks());
        assertEquals(Set.of("rules", "spawn", "rulesaccept"), settings.allowedCommands());
        // The unparseable code #zzzzzz stays in the text as written.
        assertEquals("RuleGate » #zzzzzzRules accepted. You can play now.", plain(settings.accepted()));
        // Here accepted's first child is white, 0xffffff, while the reload message's first child
        // keeps 0x00ff88.
        assertEquals(TextColor.color(0xffffff), settings.accepted().children().get(0).color());
        assertEquals(TextColor.color(0x00ff88), settings.reloadMessage().children().get(0).color());
        assertEquals("RuleGate » ", plain(settings.alreadyAccepted()));
    }
}

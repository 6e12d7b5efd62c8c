/*
 * Tests the StopWatch plugin by enabling it on an in-memory Server and passing chat lines through
 * its plugin manager, then comparing the messages a player got back. KeptPlayer records messages
 * instead of printing them, and type clears that record first, so each return holds only the reply
 * to one line. JUnit builds a new test instance for each test method and runs enable before it, so
 * every test starts with a new server, new players and a plugin with no watches.
 */
package com.elbenix.diddiz.StopWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.Before;
import org.junit.Test;

public class StopWatchTest {
    static class KeptPlayer extends Player {
        final List<String> sent = new ArrayList<String>();

        KeptPlayer(String name) {
            super(name, false);
        }

        @Override
        public void sendMessage(String message) {
            sent.add(message);
        }
    }

    private final Server server = new Server();
    private final KeptPlayer alice = new KeptPlayer("alice");
    private final KeptPlayer bob = new KeptPlayer("bob");
    private StopWatch plugin;

    @Before
    public void enable() throws Exception {
        // The description is read from plugin.yml at the root of the test classpath; the plugin is
        // given only the server and that description, with the loader, folders and class loader
        // left null.
        plugin = new StopWatch(null, server, new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")), null, null, null);
        // This must run before any line is typed, since callEvent reaches only listeners already
        // registered with this server's plugin manager.
        plugin.onEnable();
    }

    // Hands the line to the listeners and returns the messages the player was sent, a line each.
    private String type(KeptPlayer player, String message) {
        // Without clearing, replies to earlier lines would be joined into this one.
        player.sent.clear();
        server.getPluginManager().callEvent(new PlayerChatEvent(player, message));
        // A stop reply is two messages, so it comes back as "§aStopwatch default stopped\n12s",
        // and the patterns below match across the newline.
        return String.join("\n", player.sent);
    }

    @Test
    public void startStopAndReadAWatch() {
        assertEquals("§aStopwatch default started", type(alice, "/sw start"));
        // Naming "default" reaches the watch that the bare start made, so a missing name means
        // default.
        assertEquals("§cStopwatch default is alredy started", type(alice, "/sw start default"));
        assertTrue(type(alice, "/sw read").matches("§dStopwatch default is still running\n\\d+s"));
        assertTrue(type(alice, "/sw stop").matches("§aStopwatch default stopped\n\\d+s"));
        assertEquals("§cStopwatch default is alredy stopped", type(alice, "/sw stop"));
        assertTrue(type(alice, "/sw read").matches("\\d+s"));
        // Starting a stopped watch says restarted, not started.
        assertEquals("§aStopwatch default restarted", type(alice, "/sw start"));

        type(alice, "/sw start Lap");
        // A watch started as Lap is found by "lap", and the subcommand STOP is taken regardless of
        // case.
        assertTrue(type(alice, "/sw STOP lap").matches("§aStopwatch lap stopped\n\\d+s"));
        assertEquals("§cStopwatch other is not started", type(alice, "/sw stop other"));
        assertEquals("§cStopwatch other is not started", type(alice, "/sw read other"));
    }

    @Test
    public void listShowsEachWatchWithItsState() {
        type(alice, "/sw start a");
        type(alice, "/sw start b");
        type(alice, "/sw stop b");
        // An empty list would be the header alone; each watch then gets a line with its time and
        // state, in the order started.
        assertTrue(type(alice, "/sw list").matches("Stopwatch list:\na: \\d+s \\(running\\)\nb: \\d+s \\(stopped\\)"));
    }

    @Test
    public void helpAndRefusedArguments() {
        assertEquals("§dStopWatch Commands:\n§d/sw start [name] //Starts a stopwatch\n§d/sw stop [name] //Stops a stopwatch\n"
                + "§d/sw read [name] //Reads the time from a stopwatch\n§d/sw list //Lists all stopwatches", type(alice, "/sw help"));
        assertEquals("§cNo argument. Type /sw help for help", type(alice, "/sw"));
        assertEquals("§cWrong argument. Type /sw help for help", type(alice, "/sw begin"));
    }

    @Test
    public void aPlayerHasAtMostSixWatchesOfItsOwn() {
        for (int i = 1; i <= 6; i++) type(alice, "/sw start w" + i);
        // The seventh new watch is refused, but restarting w1 below succeeds, since it reuses an
        // existing watch.
        assertEquals("§cYou can only have 6 stopwatches", type(alice, "/sw start w7"));
        type(alice, "/sw stop w1");
        assertEquals("§aStopwatch w1 restarted", type(alice, "/sw start w1"));

        // Bob's watches are separate from Alice's: his list is empty and his w7 starts.
        assertEquals("Stopwatch list:", type(bob, "/sw list"));
        assertEquals("§aStopwatch w7 started", type(bob, "/sw start w7"));
    }

    @Test
    public void onlySwCommandsAreCancelled() {
        for (String message : new String[] { "/SW list", "/sw", "/swlist", "/help" }) {
            PlayerChatEvent event = new PlayerChatEvent(alice, message);
            server.getPluginManager().callEvent(event);
            // The pattern puts (?i) after the slash, so only "sw" ignores case; "/SW list" and
            // "/sw" end cancelled, "/swlist" and "/help" do not, and the message labels any
            // failure.
            assertEquals(message, message.matches("/(?i)sw( .*)?"), event.isCancelled());
        }
    }

    @Test
    public void timeStringPrintsSmallerUnitsAfterALargerOne() throws Exception {
        // The method cannot be called directly, hence setAccessible; its argument is in
        // milliseconds.
        Method timeString = StopWatch.class.getDeclaredMethod("GetTimeString", long.class);
        timeString.setAccessible(true);
        // 999 ms falls short of a second, so it prints 0s: the remainder is dropped and seconds
        // always appear.
        assertEquals("0s", timeString.invoke(plugin, 999L));
        assertEquals("1h 0m 0s", timeString.invoke(plugin, 3600000L));
        // 90061000 ms = 86400000 + 3600000 + 60000 + 1000, one of each unit.
        assertEquals("1d 1h 1m 1s", timeString.invoke(plugin, 90061000L));
    }
}

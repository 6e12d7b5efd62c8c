/*
 * Tests the Uptime plugin's two commands by passing chat events through a fresh Server that both
 * players have joined, Alice as an op and Bob not. Joining matters, since broadcastMessage reaches
 * only players the server holds. The type helper can hand the event in already cancelled, and its
 * result, whether the line ends cancelled, tells whether the plugin took the command.
 */
package com.elbenix.diddiz.Uptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.Before;
import org.junit.Test;

public class UptimeTest {
    static class KeptPlayer extends Player {
        final List<String> sent = new ArrayList<String>();

        KeptPlayer(String name, boolean op) {
            super(name, op);
        }

        @Override
        public void sendMessage(String message) {
            sent.add(message);
        }
    }

    /**
     * Uptime replies show all four units, even those that are zero.
     */
    private static final String UPTIME = "Uptime: \\d+d \\d+h \\d+m \\d+s";

    private final Server server = new Server();
    private final KeptPlayer alice = new KeptPlayer("alice", true);
    private final KeptPlayer bob = new KeptPlayer("bob", false);
    private Uptime plugin;

    @Before
    public void enable() throws Exception {
        plugin = new Uptime(null, server, new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")), null, null, null);
        plugin.onEnable();
        server.join(alice);
        server.join(bob);
    }

    // Hands the line to the listeners, as already cancelled or not, and tells whether it ends cancelled.
    private boolean type(KeptPlayer player, String message, boolean cancelled) {
        PlayerChatEvent event = new PlayerChatEvent(player, message);
        event.setCancelled(cancelled);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    public void uptimeIsSentToThePlayer() throws Exception {
        // A handled /uptime ends cancelled.
        assertTrue(type(bob, "/uptime", false));
        Field serverStart = Uptime.class.getDeclaredField("serverStart");
        serverStart.setAccessible(true);
        // Setting the millisecond start time 90061000 ms back, one day, hour, minute and second,
        // makes the next reply exact; /UPTIME also shows the command ignores case.
        serverStart.setLong(plugin, System.currentTimeMillis() - 90061000L);
        type(bob, "/UPTIME", false);

        assertEquals(2, bob.sent.size());
        assertTrue(bob.sent.get(0), bob.sent.get(0).matches(UPTIME));
        assertEquals("Uptime: 1d 1h 1m 1s", bob.sent.get(1));
        // The reply goes only to the sender.
        assertTrue(alice.sent.isEmpty());
    }

    @Test
    public void sayUptimeIsSentToEveryPlayerByOpsOnly() {
        // From a non-op the line stays uncancelled and nothing is sent, so the console main would
        // answer Unknown command.
        assertFalse(type(bob, "/sayuptime", false));
        assertTrue(alice.sent.isEmpty() && bob.sent.isEmpty());

        assertTrue(type(alice, "/sayuptime", false));
        // The broadcast reaches every joined player, sender included, once each.
        assertEquals(alice.sent, bob.sent);
        assertEquals(1, bob.sent.size());
        assertTrue(bob.sent.get(0), bob.sent.get(0).matches("§d\\[Server\\] " + UPTIME));
    }

    @Test
    public void aCancelledCommandIsLeftAlone() {
        // Lines that arrive cancelled get no reply, even from an op.
        type(alice, "/sayuptime", true);
        type(alice, "/uptime", true);
        assertTrue(alice.sent.isEmpty() && bob.sent.isEmpty());
    }
}

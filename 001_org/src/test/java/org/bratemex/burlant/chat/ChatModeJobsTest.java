/*
 * Checks each chat-mode command the same way: a player switches mode, every received message is
 * cleared, one chat line is sent, and the test asserts which of the four players saw it. The towns
 * are rebuilt before each test. Alliances and nations are set up only in the tests that need them.
 * The last test edits config.yml and reloads it to show a disabled mode. got matches a whole
 * formatted line, while gotText matches any received line containing the text, so negative checks
 * fail on a copy in any format.
 */
package org.bratemex.burlant.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bratemex.burlant.town.TownManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The chat-mode jobs: /townchat, /allychat, /nationchat, /localchat and /globalchat switch the sender's mode,
 * and a chat line then reaches the recipients of that mode. Territory 1 holds town Alpha (Alice, Carol),
 * territory 2 town Beta (Bob); Dave has no town.
 */
class ChatModeJobsTest extends PluginTestSupport {

    @BeforeEach
    void towns() {
        start();
        server.join("Alice");
        server.join("Bob");
        server.join("Carol");
        server.join("Dave");
        // Alice is still at the join point 0.5 64 0.5, so Alpha is founded in territory 1.
        run("Alice", "/town create Alpha");
        // x 40.5 is in chunk 2, territory 2, so Beta does not overlap Alpha.
        server.move("Bob", 40.5, 64, 0.5);
        run("Bob", "/town create Beta");
        run("Alice", "/town invite Carol");
        run("Carol", "/town invite accept Alpha");
        // Confirms the setup through the live town manager before any test relies on the
        // memberships.
        TownManager towns = BurlanT.Companion.getInstance().getTownManager();
        assertEquals("Alpha", towns.getTownByMember("Carol").getName());
        assertEquals("Beta", towns.getTownByMember("Bob").getName());
    }

    @Test
    void townChatReachesOnlyTownMembers() {
        assertEquals("[BurlanT] Chat: You are now talking in Town chat.", run("Alice", "/townchat"));
        // Clearing after the switch keeps the confirmation and setup messages out of the checks.
        clearAll();
        server.chat("Alice", "hello town");
        String line = "[Town] Alice: hello town";
        assertTrue(got("Alice", line));
        assertTrue(got("Carol", line));
        assertFalse(gotText("Bob", "hello town"));
        assertFalse(gotText("Dave", "hello town"));
    }

    @Test
    void allyChatReachesOwnAndAlliedTowns() {
        // Each town declares the relation toward the other.
        run("Alice", "/town relation Beta ally");
        run("Bob", "/town relation Alpha ally");
        assertEquals("[BurlanT] Chat: You are now talking in Ally chat.", run("Carol", "/allychat"));
        clearAll();
        server.chat("Carol", "hello allies");
        String line = "[Ally] Carol: hello allies";
        assertTrue(got("Carol", line));
        assertTrue(got("Alice", line));
        assertTrue(got("Bob", line));
        assertFalse(gotText("Dave", "hello allies"));
    }

    @Test
    void nationChatReachesEveryTownOfTheNation() {
        run("Alice", "/nation create Empire");
        run("Alice", "/nation invite Beta");
        // Beta joining Empire puts Alice, Carol and Bob in one nation, while Dave stays outside.
        run("Bob", "/nation invite accept Empire");
        assertEquals("[BurlanT] Chat: You are now talking in Nation chat.", run("Bob", "/nationchat"));
        clearAll();
        server.chat("Bob", "hello nation");
        String line = "[Nation] Bob: hello nation";
        assertTrue(got("Bob", line));
        assertTrue(got("Alice", line));
        assertTrue(got("Carol", line));
        assertFalse(gotText("Dave", "hello nation"));
    }

    @Test
    void localChatReachesOnlyPlayersWithinTheDistance() {
        // chat.local-chat-distance is 30 blocks: Carol at 30 is inside, Bob (at 40) is not.
        server.move("Carol", 30.5, 64, 0.5);
        assertEquals("[BurlanT] Chat: You are now talking in Local chat.", run("Alice", "/localchat"));
        clearAll();
        server.chat("Alice", "hello there");
        String line = "[Local] Alice: hello there";
        // Dave, who has no town, still hears it: he stands at the join point, 0 blocks away, so
        // only distance decides.
        assertTrue(got("Alice", line));
        assertTrue(got("Carol", line));
        assertTrue(got("Dave", line));
        // Bob is at x 40.5, 40 blocks from Alice, beyond the 30-block limit.
        assertFalse(gotText("Bob", "hello there"));
    }

    @Test
    void globalChatReachesEveryoneAfterAnotherMode() {
        // Setting town mode first shows that /globalchat replaces an earlier mode.
        run("Alice", "/townchat");
        assertEquals("[BurlanT] Chat: You are now talking in Global chat.", run("Alice", "/globalchat"));
        clearAll();
        server.chat("Alice", "hello world");
        for (String name : List.of("Alice", "Bob", "Carol", "Dave")) {
            assertTrue(gotText(name, "hello world"), name);
            // No [Town]-prefixed copy reaches anyone, so the earlier mode is gone.
            assertFalse(gotText(name, "[Town]"), name);
        }
    }

    @Test
    void aModeSwitchedOffInConfigDropsTheLineAndFallsBackToGlobal() throws IOException {
        run("Alice", "/townchat");
        Path config = dataFile("config.yml");
        // Edits the config.yml already in the data folder in place, then reloads it.
        Files.writeString(config, Files.readString(config).replace("town-chat-enabled: true", "town-chat-enabled: false"));
        run("console", "/badmin reload config");
        clearAll();
        server.chat("Alice", "secret plan");
        // Only the sender is told; the line itself reaches no one, Alice included.
        assertTrue(gotText("Alice", "Town chat is currently disabled."));
        for (String name : List.of("Alice", "Bob", "Carol", "Dave")) {
            assertFalse(gotText(name, "secret plan"), name);
        }
        server.chat("Alice", "hello again");
        // Bob is in another town, so his receiving the next line shows Alice fell back to global
        // chat.
        assertTrue(gotText("Bob", "hello again"));
    }

    private void clearAll() {
        for (String name : List.of("Alice", "Bob", "Carol", "Dave")) {
            server.player(name).clearReceived();
        }
    }

    private boolean got(String name, String line) {
        // Exact match against the whole formatted line, prefix and sender included.
        return server.player(name).getReceived().contains(line);
    }

    private boolean gotText(String name, String text) {
        // Substring match on any received line, whatever its prefix or format.
        return server.player(name).getReceived().stream().anyMatch(l -> l.contains(text));
    }
}

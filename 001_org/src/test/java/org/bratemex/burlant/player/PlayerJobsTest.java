/*
 * Drives the player features through PluginTestSupport. Each test calls start(), joins players
 * with server.join, issues commands with run and reads the reply text it returns, then advances
 * time with server.tick in steps of HOUR. Some tests first rewrite config.yml through writeConfig,
 * which is given pairs of old and new text. Others use restart() or server.stop() to check what
 * players.json holds and what is read back from it. Player power starts at 5.00 and rises by 1 per
 * HOUR, and a town's total adds its own initial 10 on top of its members' power.
 */
package org.bratemex.burlant.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bratemex.burlant.town.Town;
import org.junit.jupiter.api.Test;

/**
 * The player jobs (/player, power gain, admin reset, AFK, players.json) through the stand-in
 * server with the plugin enabled.
 */
class PlayerJobsTest extends PluginTestSupport {
    /** One power interval (power.player.minutes-per-power = 60) in ticks. */
    private static final long HOUR = 60L * 60 * 20;
    /**
     * NO_UPKEEP holds the config text that turns town upkeep on; passed with NO_UPKEEP_OFF to
     * writeConfig, it is replaced by the disabled form, so a town with an empty bank survives
     * hourly ticks.
     */
    private static final String NO_UPKEEP = "  upkeep:\n    enabled: true";
    private static final String NO_UPKEEP_OFF = "  upkeep:\n    enabled: false";

    /**
     * Checks the values a fresh record shows: 5.00 power, no playtime and no cooldown, followed by
     * the completions the two commands offer.
     */
    @Test
    void joiningPlayerHasInitialPowerShownByPlayerCommand() {
        start();
        server.join("Alice");
        String out = run("Alice", "/player");
        assertTrue(out.contains("Name: Alice"), out);
        assertTrue(out.contains("Claim Power: 5.00"), out);
        assertTrue(out.contains("Playtime: 0h 0m"), out);
        assertTrue(out.contains("Town Creation Cooldown: None"), out);
        // /player takes no arguments; /badmin player suggests the reset types, then online players.
        assertTrue(server.tab("Alice", "/player ").isEmpty());
        assertEquals(List.of("power", "playtime", "cooldown", "all"), server.tab("console", "/badmin player reset "));
        // The typed prefix A narrows the online names to Alice.
        assertEquals(List.of("Alice"), server.tab("console", "/badmin player reset power A"));
    }

    @Test
    void powerTaskGainsAndAdminResetsEachValue() {
        start();
        server.join("Alice");
        // A deleted town stamps the leader's town creation cooldown (1440 minutes).
        run("Alice", "/town create Alpha");
        run("Alice", "/town delete");
        // Within the same millisecond as the delete the full 24h still remain.
        assertTrue(run("Alice", "/player").matches("(?s).*Town Creation Cooldown: (23h 59m|24h 0m).*"));
        // Two HOUR steps give power 5 + 2 = 7.00 and playtime 2h 0m.
        server.tick(2 * HOUR);
        String out = run("Alice", "/player");
        assertTrue(out.contains("Claim Power: 7.00") && out.contains("Playtime: 2h 0m"), out);

        String reply = run("console", "/badmin player reset power Alice");
        assertTrue(reply.contains("Reset power for player 'Alice'."), reply);
        // Resetting power leaves playtime at 2h 0m, so each reset kind is seen to act alone.
        out = run("Alice", "/player");
        assertTrue(out.contains("Claim Power: 5.00") && out.contains("Playtime: 2h 0m"), out);
        reply = run("console", "/badmin player reset playtime Alice");
        assertTrue(reply.contains("Reset playtime for player 'Alice'."), reply);
        assertTrue(run("Alice", "/player").contains("Playtime: 0h 0m"));
        reply = run("console", "/badmin player reset cooldown Alice");
        assertTrue(reply.contains("Reset town creation cooldown for player 'Alice'."), reply);
        assertTrue(run("Alice", "/player").contains("Town Creation Cooldown: None"));

        // Another hour would make power 6.00 and playtime 1h 0m; reset all must bring both back to
        // their start values.
        server.tick(HOUR);
        run("console", "/badmin player reset all Alice");
        out = run("Alice", "/player");
        assertTrue(out.contains("Claim Power: 5.00") && out.contains("Playtime: 0h 0m"), out);
        // Nobody never joined, so no record exists under that name.
        reply = run("console", "/badmin player reset power Nobody");
        assertTrue(reply.contains("Player 'Nobody' not found."), reply);
    }

    @Test
    void unreadablePlayersFileIsNotSavedOver() throws Exception {
        // The broken JSON is written before start so the plugin meets it when loading.
        Files.createDirectories(dataFile("players.json").getParent());
        Files.writeString(dataFile("players.json"), "{ not json");
        start();
        server.join("Alice");
        // Stopping would save player data; the assertion expects the original text to survive, so
        // Alice's new record is not written over the unreadable file.
        server.stop();
        assertEquals("{ not json", Files.readString(dataFile("players.json")));
    }

    @Test
    void townTotalPowerFollowsMembersPower() throws Exception {
        // Town upkeep off, so the town (with an empty bank) is not removed after the first hour.
        writeConfig(NO_UPKEEP, NO_UPKEEP_OFF);
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        Town town = BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha");
        assertNotNull(town, "town not created");
        // power.town.initial 10 + Alice's 5
        assertEquals(15.0, town.getTotalPower(), 1e-9);
        // One HOUR raises Alice's power to 6, so the town total becomes 10 + 6 = 16.
        server.tick(HOUR);
        assertEquals(16.0, town.getTotalPower(), 1e-9);
    }

    @Test
    void afkMemberCountsAsAfkForUnclaimPenalty() throws Exception {
        // The extra pair sets afk-timeout-seconds to 0, so any idle time at all makes a player
        // AFK.
        writeConfig(NO_UPKEEP, NO_UPKEEP_OFF, "afk-timeout-seconds: 300", "afk-timeout-seconds: 0");
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        Town town = BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha");
        assertNotNull(town, "town not created");
        town.setUnclaimPenalty(10.0);
        // Waiting 20 ms gives Alice a nonzero idle time against the 0 s timeout.
        Thread.sleep(20);
        assertTrue(BurlanT.Companion.getInstance().getAfkManager().isAfk(server.player("Alice").getUniqueId()));
        // The heal task runs hourly: the only member is AFK, so nothing heals.
        server.tick(HOUR);
        // The identity check shows the hourly tasks neither removed nor replaced the town object.
        assertTrue(BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha") == town, "town gone");
        assertEquals(10.0, town.getUnclaimPenalty(), 1e-9);

        // With a 300 s timeout and fresh activity the member is active again and the town heals 5.
        writeConfig(NO_UPKEEP, NO_UPKEEP_OFF);
        // The reload reads the rewritten config, which no longer carries the afk-timeout
        // replacement.
        run("console", "/badmin reload config");
        // Moving counts as fresh activity, which clears the AFK state under the 300 s timeout.
        server.move("Alice", 3.5, 64, 3.5);
        assertTrue(!BurlanT.Companion.getInstance().getAfkManager().isAfk(server.player("Alice").getUniqueId()));
        server.tick(HOUR);
        // A penalty of 10 healed by 5 in one hour leaves 5.
        assertEquals(5.0, town.getUnclaimPenalty(), 1e-9);
    }

    @Test
    void playersJsonIsWrittenAndReadBackAcrossRestart() throws Exception {
        start();
        server.join("Alice");
        // Alice gains one HOUR of playtime and one point of power before the restart.
        server.tick(HOUR);
        String uuid = server.player("Alice").getUniqueId().toString();
        // Joining alone gives a player a record (with the initial power).
        server.join("Bob");
        String bob = server.player("Bob").getUniqueId().toString();
        // restart() writes players.json and loads it back; both records must be present even
        // though Bob never gained any time.
        restart();
        String json = Files.readString(dataFile("players.json"));
        assertTrue(json.contains("\"" + uuid + "\""), json);
        assertTrue(json.contains("\"" + bob + "\""), json);
        // 60 minutes matches the single HOUR ticked.
        assertTrue(json.contains("\"playtimeMinutes\": 60"), json);
        server.join("Alice");
        String out = run("Alice", "/player");
        // 6.00 is the initial 5 plus 1 for the hour, read back after the restart.
        assertTrue(out.contains("Claim Power: 6.00"), out);
        assertTrue(out.contains("Playtime: 1h 0m"), out);
    }

    @Test
    void adminResetsOfflinePlayersPowerAfterRestart() {
        start();
        server.join("Alice");
        server.tick(HOUR);
        // After the restart Alice is offline, so the reset has to find her stored record by name.
        restart();
        String reply = run("console", "/badmin player reset power Alice");
        assertTrue(reply.contains("Reset power for player 'Alice'."), reply);
        server.join("Alice");
        String out = run("Alice", "/player");
        // The reset brings her back from 6.00 to 5.00.
        assertTrue(out.contains("Claim Power: 5.00"), out);
    }
}

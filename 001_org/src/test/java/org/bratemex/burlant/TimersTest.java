package org.bratemex.burlant;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/**
 * The timers of BurlanT that the town and player tests leave out: nation upkeep and nation tax on
 * their interval, and the next run times kept in server.json with a missed run caught up once at
 * start. All intervals are 60 minutes (default config, with nation taxes switched on). Alice leads
 * Alpha (territory 1, capital of Empire), Bob leads Beta (territory 2, member of Empire).
 */
class TimersTest extends PluginTestSupport {
    private static final long MINUTE = 60L * 20;
    private static final long HOUR = 60 * MINUTE;
    private static final String[] KEYS = {"nextIncomeExecution", "nextTownUpkeepExecution", "nextNationUpkeepExecution", "nextNationTaxExecution"};

    @Test
    void nationUpkeepAndNationTaxRunOnTheirTimers() throws IOException {
        writeConfig("  taxes:\n    enabled: false", "  taxes:\n    enabled: true");
        start();
        createTown("Alice", "Alpha", 8.5, 10);
        createTown("Bob", "Beta", 40.5, 10);
        run("Alice", "/nation create Empire");
        run("Alice", "/nation invite Beta");
        run("Bob", "/nation invite accept Empire");
        server.give("Alice", Material.EMERALD, 25);
        run("Alice", "/nation deposit 25");
        run("Alice", "/nation tax on");
        run("Alice", "/nation tax rate 3");

        server.tick(HOUR - 20);
        assertTrue(run("Alice", "/nation info").contains("Upkeep: 25.00 / 20.00"));
        server.tick(40);
        // Upkeep 2 towns x 10 from the nation bank, plus the tax of 3 from Beta (which also paid its town upkeep of 2).
        assertTrue(joined(server.received("Alice")).contains("Your nation has paid its upkeep of 20.00."));
        String nation = run("Alice", "/nation info");
        assertTrue(nation.contains("Upkeep: 8.00 / 20.00"), nation);
        String beta = run("Bob", "/town info");
        assertTrue(beta.contains("Upkeep: 5.00 / 2.00"), beta);

        // The next interval the bank cannot pay and the nation falls into ruin.
        server.tick(HOUR);
        String told = joined(server.received("Bob"));
        assertTrue(told.contains("The following nations have fallen into ruin due to unpaid upkeep:") && told.contains("- Empire"), told);
    }

    @Test
    void nextRunTimesAreKeptInServerJsonAndAMissedRunCatchesUpOnceAtStart() throws IOException {
        writeConfig("  taxes:\n    enabled: false", "  taxes:\n    enabled: true");
        long before = System.currentTimeMillis();
        start();
        createTown("Alice", "Alpha", 8.5, 10);
        run("Alice", "/nation create Empire");
        server.give("Alice", Material.EMERALD, 25);
        run("Alice", "/nation deposit 25");
        server.stop();
        long after = System.currentTimeMillis();
        String json = Files.readString(dataFile("server.json"));
        for (String key : KEYS) {
            long next = time(json, key);
            assertTrue(next >= before + 60 * 60_000L && next <= after + 60 * 60_000L, key + " in " + json);
        }

        // Down for five hours: upkeep is overdue; the income and tax times still lie ahead (10 minutes).
        long now = System.currentTimeMillis();
        long income = now + 10 * 60_000L;
        json = setTime(json, "nextIncomeExecution", income);
        json = setTime(json, "nextNationTaxExecution", income);
        json = setTime(json, "nextTownUpkeepExecution", now - 5 * 60 * 60_000L);
        json = setTime(json, "nextNationUpkeepExecution", now - 5 * 60 * 60_000L);
        Files.writeString(dataFile("server.json"), json);
        start();
        server.join("Alice");
        // Each overdue upkeep ran once at start: town 10 - 1, nation 25 - 1 town x 10.
        String town = run("Alice", "/town info");
        assertTrue(town.contains("Upkeep: 9.00 / 1.00"), town);
        String nation = run("Alice", "/nation info");
        assertTrue(nation.contains("Upkeep: 15.00 / 10.00"), nation);
        // Income resumes at the kept time, not a full interval after the start.
        server.tick(10 * MINUTE + 20);
        assertTrue(joined(server.received("Alice")).contains("Your town has received its income."));

        server.stop();
        json = Files.readString(dataFile("server.json"));
        assertTrue(time(json, "nextTownUpkeepExecution") >= now + 60 * 60_000L, json);
        assertTrue(time(json, "nextNationUpkeepExecution") >= now + 60 * 60_000L, json);
        assertTrue(time(json, "nextIncomeExecution") >= now + 60 * 60_000L, json);
        // The timed tax collection moved its next time too, so the next start does not collect again.
        assertTrue(time(json, "nextNationTaxExecution") >= now + 60 * 60_000L, json);
    }

    private void createTown(String player, String town, double x, int emeralds) {
        server.join(player);
        server.move(player, x, 64, 8.5);
        run(player, "/town create " + town);
        server.give(player, Material.EMERALD, emeralds);
        run(player, "/town deposit " + emeralds);
    }

    private static long time(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\": (\\d+)").matcher(json);
        assertTrue(m.find(), key + " in " + json);
        return Long.parseLong(m.group(1));
    }

    private static String setTime(String json, String key, long value) {
        return json.replaceAll("\"" + key + "\": \\d+", "\"" + key + "\": " + value);
    }
}

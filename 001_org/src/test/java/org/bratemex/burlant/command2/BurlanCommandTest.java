/*
 * Checks /burlan as one joined player sees it: the credits, the guide index with its twenty page
 * headings, single pages, the replies for a page that is out of range or not a number, and tab
 * completion down to the page numbers.
 */
package org.bratemex.burlant.command2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

/** /burlan: credits, the guide index and pages, a bad page, and its tab completion. */
class BurlanCommandTest extends PluginTestSupport {

    @Test
    void creditsGuideAndTabCompletion() {
        start();
        server.join("Alice");
        String credits = run("Alice", "/burlan credits");
        assertTrue(credits.contains("BurlanT Credits") && credits.contains("thank YOU for choosing BurlanT."), credits);

        String index = run("Alice", "/burlan guide");
        assertTrue(index.contains("The Holy Burlan Guide"), index);
        // Only index lines that begin with "Page " are counted, so adding or removing a guide page
        // breaks this check, along with the page 21 check and the completion count below.
        assertEquals(20, index.lines().filter(l -> l.startsWith("Page ")).count(), index);
        assertTrue(index.contains("Page 1: Overview") && index.contains("Page 20: Admin Commands"), index);

        String page = run("Alice", "/burlan guide 19");
        assertTrue(page.contains("Guide - Placeholders") && page.contains("%rel_burlant_town_colored%"), page);
        page = run("Alice", "/burlan guide 6");
        // Page 6 states whether mining is on, so this check expects the default config to leave it
        // enabled.
        assertTrue(page.contains("The mining system is currently enabled."), page);
        assertTrue(run("Alice", "/burlan guide 21").contains("Guide: Page 21 does not exist."));
        // A page argument that is not a number gets its own message, distinct from the
        // out-of-range one.
        assertTrue(run("Alice", "/burlan guide two").contains("Guide: That's not a valid page number."));

        assertEquals(List.of("credits", "guide"), server.tab("Alice", "/burlan "));
        assertEquals(List.of("guide"), server.tab("Alice", "/burlan g"));
        assertEquals(20, server.tab("Alice", "/burlan guide ").size());
        // Page completion filters by prefix: of the numbers 1 to 20, only 2 and 20 begin with "2".
        assertEquals(List.of("2", "20"), server.tab("Alice", "/burlan guide 2"));
    }
}

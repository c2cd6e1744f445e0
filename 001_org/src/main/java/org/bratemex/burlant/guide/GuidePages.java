/*
 * Registers every guide page under a fixed page number from 1 to 20 and keeps a parallel map of
 * display titles under the same keys. The constructor creates one instance of each page. Callers
 * then look pages up by number, or walk both maps to list the titles in order.
 */
package org.bratemex.burlant.guide;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bratemex.burlant.BurlanT;

public final class GuidePages {
    private final BurlanT plugin;
    /**
     * LinkedHashMap keeps insertion order, so iterating either map yields pages 1 through 20 in
     * ascending order, and any listing built from them depends on that.
     */
    private final Map<Integer, GuidePage> pages = new LinkedHashMap<>();
    private final Map<Integer, String> pageTitles = new LinkedHashMap<>();

    /**
     * Each number must be put into both maps. A page added to only one leaves either a title with
     * no page or a page with no title. Putting an existing key again replaces the earlier entry
     * but keeps its original position in iteration order.
     */
    public GuidePages(BurlanT plugin) {
        this.plugin = plugin;

        // Initialize all guide pages
        pages.put(1, new OverviewGuide());
        pageTitles.put(1, "Overview");

        pages.put(2, new TownsGuide());
        pageTitles.put(2, "Towns - Basics & Commands");

        pages.put(3, new TownMechanicsGuide());
        pageTitles.put(3, "Towns - Logic & Mechanics");

        pages.put(4, new PortCommandsPage());
        pageTitles.put(4, "Ports - Basics & Commands");

        pages.put(5, new PortMechanicsPage());
        pageTitles.put(5, "Ports - Logic & Mechanics");

        pages.put(6, new MiningPage());
        pageTitles.put(6, "Mining System");

        pages.put(7, new BlockGlitchPage());
        pageTitles.put(7, "Block Glitch Prevention");

        pages.put(8, new TerritoryGuide());
        pageTitles.put(8, "Territories - Basics & Commands");

        pages.put(9, new TerritoryLogicGuide());
        pageTitles.put(9, "Territories - Logic & Calculations");

        pages.put(10, new PowerEconomyPage());
        pageTitles.put(10, "Power - Basics");

        pages.put(11, new PowerMechanicsPage());
        pageTitles.put(11, "Power - Logic & Calculations");

        pages.put(12, new NationsGuide());
        pageTitles.put(12, "Nations - Basics & Commands");

        pages.put(13, new NationMechanicsGuide());
        pageTitles.put(13, "Nations - Logic & Mechanics");

        pages.put(14, new TownRelationsGuide());
        pageTitles.put(14, "Town Relationships");

        pages.put(15, new NationRelationsGuide());
        pageTitles.put(15, "Nation Relationships");

        pages.put(16, new WarfareBasicsGuide());
        pageTitles.put(16, "Warfare - Basics & Commands");

        pages.put(17, new WarfareLogicGuide());
        pageTitles.put(17, "Warfare - Logic & Mechanics");

        pages.put(18, new ChatModesPage());
        pageTitles.put(18, "Chat Modes & Channels");

        pages.put(19, new PlaceholdersGuide());
        pageTitles.put(19, "Placeholders");

        pages.put(20, new AdminCommandsPage());
        pageTitles.put(20, "Admin Commands");
    }

    /**
     * Returns the internal map itself, so changes a caller makes alter the registry that every
     * other user sees.
     */
    public Map<Integer, GuidePage> getPages() {
        return this.pages;
    }

    public Map<Integer, String> getPageTitles() {
        return this.pageTitles;
    }

    /**
     * Returns null for any number without an entry, such as 0, a negative number or 21, so callers
     * must check the result before calling display.
     */
    public GuidePage getPage(int pageNumber) {
        return pages.get(pageNumber);
    }
}

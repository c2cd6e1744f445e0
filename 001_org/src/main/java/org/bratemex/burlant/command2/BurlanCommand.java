/*
 * Serves the /burlan command, which has a credits page and an in-game guide read from the plugin's
 * GuidePages. onCommand picks a branch from the first argument. No argument or an unknown one
 * shows the help list, and "credits" sends a fixed list of styled lines. "guide" either lists
 * every page title as a clickable index or shows one page by number. All output goes through
 * Messages.messenger, and every branch returns true.
 */
package org.bratemex.burlant.command2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.guide.GuidePage;
import org.bratemex.burlant.guide.GuidePages;
import org.bratemex.burlant.messaging.Messages;

public final class BurlanCommand implements CommandExecutor {
    /**
     * Guide manager is taken from the plugin once, when the command is built.
     */
    private final GuidePages guideManager;

    private final BurlanT plugin;

    public BurlanCommand(BurlanT plugin) {
        super();
        this.plugin = plugin;
        this.guideManager = this.plugin.getGuideManager();
    }

    @Override
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /burlan shows the same help as an unknown subcommand.
        if (args.length == 0) {
            BurlanCommand.sendHelp(sender);
            return true;
        }
        // Locale.ROOT keeps lower-casing independent of the server locale, so "CREDITS" matches
        // "credits" on every locale.
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        // Same value as subCommand; the guide test below uses it.
        String commandNameLower = subCommand;
        if ("credits".equals(subCommand)) {
            // Title framed by a crossed-swords symbol.
            String title = "\u2694 BurlanT Credits \u2694";
            // Fixed credit lines built from Adventure components: empty text components act as
            // blank spacer lines, section headers are framed by guillemets, and one line carries a
            // click action that opens an external invite link, plus a hover hint.
            List<Component> lines = Arrays.asList(net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("Created with dedication by ", NamedTextColor.GOLD)).append(Component.text("Ashgrove Studio", NamedTextColor.AQUA, TextDecoration.BOLD)), net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("\u00bb ", NamedTextColor.DARK_GRAY).append(Component.text("Lead Developer & Project Owner", NamedTextColor.YELLOW))).append(Component.text(" \u00ab", NamedTextColor.DARK_GRAY)), Component.text("rowanvale", NamedTextColor.WHITE, TextDecoration.BOLD).append(Component.text(" (Discord)", NamedTextColor.GRAY)), net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("\u00bb ", NamedTextColor.DARK_GRAY).append(Component.text("Core Development Team", NamedTextColor.YELLOW))).append(Component.text(" \u00ab", NamedTextColor.DARK_GRAY)), Component.text("emberquill", NamedTextColor.WHITE).append(Component.text(" - Utilities & Core Architecture", NamedTextColor.GRAY)), Component.text("tidelark", NamedTextColor.WHITE).append(Component.text(" - Rust Integration", NamedTextColor.GRAY)), Component.text("mossbyte", NamedTextColor.WHITE).append(Component.text(" - Rust Integration", NamedTextColor.GRAY)), net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("\u00bb ", NamedTextColor.DARK_GRAY).append(Component.text("Special Thanks", NamedTextColor.YELLOW))).append(Component.text(" \u00ab", NamedTextColor.DARK_GRAY)), net.kyori.adventure.text.Component.text(""), Component.text("lanternmoth", NamedTextColor.GOLD).append(Component.text(" - Dedicated Support", NamedTextColor.GRAY)), Component.text("pebblewisp", NamedTextColor.GOLD).append(Component.text(" - Support & Logo Design", NamedTextColor.GRAY)), net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("\u00bb ", NamedTextColor.DARK_GRAY).append(Component.text("Dynmap Integration Team", NamedTextColor.YELLOW))).append(Component.text(" \u00ab", NamedTextColor.DARK_GRAY)), ((TextComponent)((TextComponent)((TextComponent)Component.text("driftcinder ", NamedTextColor.GOLD).append(Component.text("\u2022 ", NamedTextColor.DARK_GRAY))).append(Component.text("fernhollow ", NamedTextColor.GOLD))).append(Component.text("\u2022 ", NamedTextColor.DARK_GRAY))).append(Component.text("glimmerstone", NamedTextColor.GOLD)), net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("\u00bb ", NamedTextColor.DARK_GRAY).append(Component.text("Community", NamedTextColor.YELLOW))).append(Component.text(" \u00ab", NamedTextColor.DARK_GRAY)), ((TextComponent)((TextComponent)((TextComponent)Component.text("A heartfelt thank you to the ", NamedTextColor.GRAY).append(Component.text("400 members", NamedTextColor.GOLD))).append(Component.text(" in ", NamedTextColor.GRAY))).append(Component.text("Thornfield", NamedTextColor.GOLD))).append(Component.text(" for their enthusiasm and support (+ annoying tidelark :3) during development streams.", NamedTextColor.GRAY)), net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("\u00bb ", NamedTextColor.DARK_GRAY).append(Component.text("Support", NamedTextColor.YELLOW))).append(Component.text(" \u00ab", NamedTextColor.DARK_GRAY)), ((TextComponent)Component.text("For BurlanT support, please contact ", NamedTextColor.GRAY).append(Component.text("rowanvale", NamedTextColor.GOLD))).append(Component.text(" on Discord.", NamedTextColor.GRAY)), Component.text("All names listed are Discord usernames.", NamedTextColor.GRAY, TextDecoration.ITALIC), net.kyori.adventure.text.Component.text(""), Component.text("Join our community: ", NamedTextColor.GRAY).append(Component.text("Discord", NamedTextColor.BLUE).clickEvent(ClickEvent.openUrl("https://chat.example/invite")).hoverEvent(Component.text("Click to join the Ashgrove Studio Discord!", NamedTextColor.GRAY)).decorate(TextDecoration.UNDERLINED)), net.kyori.adventure.text.Component.text(""), ((TextComponent)Component.text("And finally, thank ", NamedTextColor.GRAY).append(Component.text("YOU", NamedTextColor.GOLD, TextDecoration.BOLD))).append(Component.text(" for choosing BurlanT.", NamedTextColor.GRAY)), Component.text("Your trust in our work means everything.", NamedTextColor.GRAY, TextDecoration.ITALIC));
            Messages.messenger.sendList(sender, title, lines);
        } else if (!"guide".equals(commandNameLower)) {
            BurlanCommand.sendHelp(sender);
        } else {
            // Drops the subcommand, so "/burlan guide 3" leaves ["3"] and a bare "/burlan guide"
            // leaves an empty array.
            String[] stringArgs = Arrays.copyOfRange(args, 1, args.length);
            if (stringArgs.length == 0) {
                String title = "The Holy Burlan Guide";
                List<Component> lines = new ArrayList<Component>();
                // Copying into a TreeMap sorts the index by ascending page number, whatever order
                // getPageTitles returns.
                for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(this.guideManager.getPageTitles()).entrySet()) {
                    int pageNum = entry.getKey();
                    String pageTitleText = entry.getValue();
                    // Clicking a line runs "/burlan guide N" for that page, which comes back
                    // through this method's page branch; the hover text names the page.
                    Component line = ((TextComponent)((TextComponent)Component.text("Page " + pageNum + ": ", NamedTextColor.GOLD).append(Component.text(pageTitleText, NamedTextColor.YELLOW))).clickEvent(ClickEvent.runCommand("/burlan guide " + pageNum))).hoverEvent(Component.text("Click to view page " + pageNum, NamedTextColor.GRAY));
                    lines.add(line);
                }
                Messages.messenger.sendList(sender, title, lines);
            } else {
                Integer n;
                try {
                    // Integer.valueOf rejects words, blanks and values beyond int range, such as
                    // "two" or "99999999999"; null marks that case.
                    n = Integer.valueOf(stringArgs[0]);
                } catch (NumberFormatException e) {
                    n = null;
                }
                if (n == null) {
                    Messages.messenger.sendError(sender, "Guide", "That's not a valid page number.");
                } else {
                    // A number with no matching page, e.g. 42 in a shorter guide, gives null and
                    // the "does not exist" error.
                    GuidePage page = this.guideManager.getPage((int)n);
                    if (page == null) {
                        Messages.messenger.sendError(sender, "Guide", "Page " + n + " does not exist.");
                    } else {
                        page.display(sender);
                    }
                }
            }
        }
        // Returning true in every case stops Bukkit from echoing the command's usage text.
        return true;
    }

    /**
     * Static, since the help list uses no instance state; each entry shows a hover description.
     */
    private static void sendHelp(CommandSender sender) {
        String title = "\u2764 The Burlan Command \u2764";
        List<Component> lines = Arrays.asList(((TextComponent)Component.text("/burlan credits", NamedTextColor.YELLOW)).hoverEvent(Component.text("Shows the plugin credits.")), ((TextComponent)Component.text("/burlan guide [page]", NamedTextColor.YELLOW)).hoverEvent(Component.text("Opens the Burlan guide.")));
        Messages.messenger.sendList(sender, title, lines);
    }

}

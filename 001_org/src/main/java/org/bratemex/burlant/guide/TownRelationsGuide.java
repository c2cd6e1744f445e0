/*
 * Shows the diplomacy page for towns, where only the enemy-declaration paragraph depends on
 * configuration. Each call reads one flag from the town config, chooses between two fixed
 * sentences, and places that sentence into an otherwise static list of styled lines. The list is
 * sent under a fixed title.
 */
package org.bratemex.burlant.guide;

import java.util.List;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;

public final class TownRelationsGuide implements GuidePage {
    @Override
    public void display(CommandSender sender) {
        // Read on every display, so the page always follows the currently loaded value of the
        // enemy setting.
        ConfigManager cfg = BurlanT.Companion.getInstance().getConfigManager();
        boolean canDeclareEnemies = cfg.getTownConfig().getCanDeclareEnemies();

        // True gives the wording in which players declare enemies on their own; false gives the
        // wording that reserves this for administrators. No other setting affects this page.
        TextComponent enemyDeclaration = canDeclareEnemies
                ? Component.text("Declaring another town as an enemy is a unilateral action. No request is needed. This immediately marks the two towns as hostile to one another.", NamedTextColor.GRAY)
                : Component.text("On this server, only administrators can declare towns as enemies. Players cannot do this themselves.", NamedTextColor.GRAY);

        // The chosen enemy sentence is the only variable element. The alliance, neutrality and
        // nation text is constant, with empty entries spacing the sections.
        List<Component> lines = CollectionsKt.listOf(
                Component.text("Towns can form alliances and declare rivalries, shaping the political landscape.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Forming an Alliance", NamedTextColor.YELLOW)),
                Component.text("To become allies, one town leader must send an ally request to another. The receiving town's leader must then accept the request. This is a mutual agreement.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Declaring Enemies", NamedTextColor.YELLOW)),
                enemyDeclaration,
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Achieving Neutrality", NamedTextColor.YELLOW)),
                Component.text("If two towns are allied, either leader can break the alliance, immediately setting their status to neutral. If two towns are enemies, they must enter a peace treaty. One leader sends a peace request, and the other must accept it.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Nation Influence", NamedTextColor.YELLOW)),
                Component.text("A town's relationships can be automatically changed based on its nation's diplomacy. If your nation forms an alliance with another, your town will automatically become allied with all towns in that nation (if configured by the server admin).", NamedTextColor.GRAY)
        );

        // Passes the title and the lines to the shared guide messenger, which handles the output.
        Messages.GuideMessenger.send(sender, "Guide - Town Relationships", lines);
    }
}

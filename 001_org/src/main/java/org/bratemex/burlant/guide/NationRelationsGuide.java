/*
 * Shows the nation relations page, with wording that follows the current nation config. display
 * reads three flags through the plugin's ConfigManager. It uses them to pick the alliance and war
 * sentences, then sends the component list with a title to Messages.GuideMessenger.send. The flags
 * are read on every call, so a config change shows up the next time the page opens.
 */
package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;

public final class NationRelationsGuide implements GuidePage {
    @Override
    public final void display(CommandSender sender) {
        // The config manager is fetched through the plugin instance on each call rather than kept
        // in a field.
        ConfigManager configManager = BurlanT.Companion.getInstance().getConfigManager();
        // When this is false, enemyShare is never used and the war line becomes the
        // administrators-only sentence.
        boolean playerWars = configManager.getNationConfig().getCanDeclareEnemies();
        boolean allyShare = configManager.getNationConfig().getRelations().getAffectTownAlliances();
        boolean enemyShare = configManager.getNationConfig().getRelations().getAffectTownEnemies();
        // The war sentence is built by joining fragments. With playerWars true and enemyShare
        // false it reads "...a unilateral decision. On this server, this does not automatically
        // make member towns enemies."; the period comes from the second fragment, not the first.
        // The alliance sentence always starts with the fixed request-and-accept text. The peace
        // section never depends on config.
        Messages.GuideMessenger.send(sender,
                "Guide - Nation Relationships",
                CollectionsKt.listOf(
                Component.text("Nations engage in high-stakes diplomacy that affects all of their member towns.", NamedTextColor.GRAY),
                Component.text(""),
                (Component)Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Forming an Alliance", NamedTextColor.YELLOW)),
                Component.text("Similar to towns, nation alliances are mutual. One nation's leader must send an ally request, and the other must accept. " + (allyShare ? "Once accepted, all member towns of both nations will become allied." : "On this server, nation alliances do not automatically make member towns allies."), NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Declaring War", NamedTextColor.YELLOW)),
                Component.text(playerWars ? "Declaring another nation as an enemy is a unilateral decision" + (enemyShare ? " and immediately sets all member towns of both nations as enemies." : ". On this server, this does not automatically make member towns enemies.") : "On this server, only administrators can declare nations as enemies. Players cannot do this themselves.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Returning to Neutrality", NamedTextColor.YELLOW)),
                Component.text("Breaking an alliance is a simple, one-sided command. However, ending a war requires a peace treaty; one nation must send a peace request, and the other must accept it.", NamedTextColor.GRAY)
        ));
    }
}

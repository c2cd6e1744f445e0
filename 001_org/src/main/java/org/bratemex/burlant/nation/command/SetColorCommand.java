/*
 * Handles the nation color subcommand. Once the sender is shown to be a player whose town belongs
 * to a nation, it applies the config rule for capitals, checks the town's COLOR permission in the
 * nation and validates args[1] as a #RRGGBB code. It then stores the code on the nation, saves,
 * and replies with a message that shows the code in its own color.
 */
package org.bratemex.burlant.nation.command;

import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class SetColorCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final ConfigManager config;
    private final String title;
    /**
     * Built once per command object and reused on every call, it accepts only a hash followed by
     * exactly six hex digits in either case.
     */
    private final Regex hexColorPattern;

    public SetColorCommand(NationManager nations, TownManager towns, ConfigManager config) {
        this.nations = nations;
        this.towns = towns;
        this.config = config;
        this.title = "Nation Color";
        this.hexColorPattern = new Regex("^#([A-Fa-f0-9]{6})$");
    }

    public final void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.guideMessenger.sendError(sender, this.title, "This command can only be used by players.");
        } else {
            Town town;
            if ((town = this.towns.getTownByMember(((Player)sender).getName())) == null) {
                Messages.guideMessenger.sendError(sender, this.title, "You must be in a town to modify a nation's color.");
            } else {
                Nation nation;
                if ((nation = this.nations.getNationByTown(town)) == null) {
                    Messages.guideMessenger.sendError(sender, this.title, "Your town is not in a nation.");
                } else {
                    // The capital's leader is only allowed to change the color when the config permits it
                    boolean isCapital = nation.getCapitalTownId() == town.getId();
                    // The config block applies only when the sender's town is the capital, and
                    // other member towns go straight to the permission check.
                    if (isCapital && !this.config.getNationConfig().getLeaderCanChangeColor()) {
                        Messages.guideMessenger.sendError(sender, this.title, "The server configuration prevents nation leaders from changing nation colors.");
                    } else if (!nation.hasPermission(town, NationPermission.COLOR)) {
                        Messages.guideMessenger.sendError(sender, this.title, "You do not have permission to change the nation's color.");
                    } else if (args.length < 2) {
                        Messages.guideMessenger.sendError(sender, this.title, "Usage: /nation color <#hexcode>");
                    } else {
                        String hexCode = args[1];
                        // matches needs the whole string to fit: #1a2B3c passes, while #fff,
                        // 1a2b3c and #1a2b3c4 are rejected.
                        if (!this.hexColorPattern.matches((CharSequence)hexCode)) {
                            Messages.guideMessenger.sendError(sender, this.title, "Invalid hex color code. Use format #RRGGBB.");
                        } else {
                            // The code is stored as typed, with its letter case and leading hash.
                            nation.setColor(hexCode);
                            this.nations.save();
                            TextComponent.Builder prefixBuilder = (TextComponent.Builder)Component.text().append((Component)Component.text("Nation color has been changed to ", (TextColor)NamedTextColor.GREEN));
                            TextColor color = TextColor.fromHexString(hexCode);
                            // fromHexString returns null for text it cannot parse. The regex check
                            // above means a valid code arrives here, and requireNonNull would
                            // throw if one did not.
                            Objects.requireNonNull(color);
                            // The reply is green text with the hex code drawn in the new color,
                            // followed by a green period, and it is sent as a single component.
                            TextComponent.Builder messageBuilder = prefixBuilder.append((Component)Component.text(hexCode, color)).append((Component)Component.text(".", (TextColor)NamedTextColor.GREEN));
                            Component built = messageBuilder.build();
                            TextComponent message = (TextComponent)built;
                            Messages.guideMessenger.sendSuccessComponents(sender, this.title, CollectionsKt.listOf(message));
                        }
                    }
                }
            }
        }
    }
}

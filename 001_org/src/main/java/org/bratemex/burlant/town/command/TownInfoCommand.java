/*
 * Builds and sends a multi-line report about a town. execute takes the town named in args[1] when
 * one is given, or otherwise the sending player's own town. It then appends lines for name,
 * leader, power, upkeep when enabled, PvP, captured territories, allies, enemies, officers,
 * members and one line for each custom rank that has players. Each line is an Adventure component
 * with a gray label and a colored value, and the whole list is sent in one sendLines call under a
 * single title. Territory costs come from the territory index passed in, and ally and enemy names
 * from the town manager.
 */
package org.bratemex.burlant.town.command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.config.UpkeepConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Contains the execution logic for the /town info command.
 */
public final class TownInfoCommand {

    private final String commandLabel = "Town Info";
    private final TownManager townManager;
    private final TerritoryIndex territoryManager;

    public TownInfoCommand(TownManager townManager, TerritoryIndex territoryManager) {
        this.townManager = townManager;
        this.territoryManager = territoryManager;
    }

    /**
     * Executes the logic for the /town info command.
     * @param sender The player who issued the command.
     * @param args The command arguments.
     */
    public void execute(CommandSender sender, String[] args) {
        Town town;
        // Without a name argument only a player sender can be resolved through membership; the
        // null check below covers both lookups, choosing its message by which path ran.
        if (args.length < 2) {
            if (!(sender instanceof Player)) {
                Messages.guideMessenger.sendError(sender, commandLabel, "You must specify a town name.");
                return;
            }
            town = townManager.getTownByMember(((Player) sender).getName());
        } else {
            town = townManager.getTownByName(args[1]);
        }

        if (town == null) {
            Messages.guideMessenger.sendError(sender, commandLabel, args.length < 2 ? "You are not in a town." : "Town '" + args[1] + "' not found.");
            return;
        }

        final List<Component> infoLines = new ArrayList<>();

        infoLines.add(Component.text("Name: ", NamedTextColor.GRAY).append(Component.text(town.getName(), NamedTextColor.GOLD)));
        infoLines.add(Component.text("Leader: ", NamedTextColor.GRAY).append(Component.text(town.getLeader(), NamedTextColor.YELLOW)));

        // A positive unclaim penalty switches to a three-part power line: used over effective in
        // red, with total in parentheses; e.g. used 12.5, effective 18, total 20 shows "12.50 /
        // 18.00 (20.00)".
        if (town.getUnclaimPenalty() > 0) {
            String usedPowerStr = String.format("%.2f", town.getUsedPower());
            String effectivePowerStr = String.format("%.2f", town.getEffectivePower());
            String totalPowerStr = String.format("%.2f", town.getTotalPower());
            infoLines.add(Component.text("Power: ", NamedTextColor.GRAY)
                .append(Component.text(usedPowerStr + " / ", NamedTextColor.YELLOW))
                .append(Component.text(effectivePowerStr, NamedTextColor.RED))
                .append(Component.text(" (" + totalPowerStr + ")", NamedTextColor.GRAY)));
        } else {
            infoLines.add(Component.text("Power: ", NamedTextColor.GRAY).append(Component.text(String.format("%.2f / %.2f", town.getUsedPower(), town.getTotalPower()), NamedTextColor.YELLOW)));
        }

        UpkeepConfig upkeepConfig = townManager.getSettings().getUpkeep();
        if (upkeepConfig.getEnabled()) {
            // Upkeep is the sum of the owned territories' costs times the multiplier, and ids the
            // index no longer resolves count as zero; for costs 4 and 6 with multiplier 1.5 the
            // cost is 15.00, so a bank of 10 shows "10.00 / 15.00" in red.
            double totalTerritoryCost = 0.0;
            for (Integer territoryId : town.getTerritories()) {
                Territory territory = territoryManager.getTerritory(territoryId);
                totalTerritoryCost += territory != null ? territory.getCost() : 0.0;
            }
            final double upkeepCost = totalTerritoryCost * upkeepConfig.getMultiplier();
            double bankBalance = town.getUpkeepBank();

            TextColor color = bankBalance < upkeepCost ? NamedTextColor.RED : NamedTextColor.GREEN;
            String upkeepStr = String.format("%.2f / %.2f", bankBalance, upkeepCost);
            infoLines.add(Component.text("Upkeep: ", NamedTextColor.GRAY).append(Component.text(upkeepStr, color)));
        }

        Component pvpStatus = town.getPvp() ? Component.text("Enabled", NamedTextColor.GREEN) : Component.text("Disabled", NamedTextColor.RED);
        infoLines.add(Component.text("PvP: ", NamedTextColor.GRAY).append(pvpStatus));

        if (town.getCapturedTerritories().isEmpty() == false) {
            // A joinToString limit of -1 joins every entry with ", ", so the "..." truncation
            // marker is never applied.
            infoLines.add(Component.text("Captured Territories (" + town.getCapturedTerritories().size() + "): ", NamedTextColor.GRAY)
                .append(Component.text(kotlin.collections.CollectionsKt.joinToString(town.getCapturedTerritories(), ", ", "", "", -1, "...", null), NamedTextColor.RED)));
        }

        if (!town.getAllies().isEmpty()) {
            // Ally ids that findTownById cannot resolve are dropped from the names, while the
            // count in the label uses the full ally list, so "Allies (3)" may list two names; if
            // no names remain, the line is skipped.
            String allies = kotlin.collections.CollectionsKt.joinToString(
                town.getAllies().stream().map(id -> townManager.findTownById(id)).map(t -> (t != null) ? t.getName() : null).filter(n -> n != null).collect(Collectors.toList()),
                ", ",
                "",
                "",
                -1,
                "...",
                null);

            if (!allies.isEmpty()) {
                infoLines.add(Component.text("Allies (" + town.getAllies().size() + "): ", NamedTextColor.GRAY).append(Component.text(allies, NamedTextColor.GREEN)));
            }
        }

        if (!town.getEnemies().isEmpty()) {
            // Enemies are resolved the same way as allies: unresolved ids are filtered out and the
            // line is omitted when no names remain.
            String enemies = kotlin.collections.CollectionsKt.joinToString(
                town.getEnemies().stream().map(id -> townManager.findTownById(id)).map(t -> (t != null) ? t.getName() : null).filter(n -> n != null).collect(Collectors.toList()),
                ", ",
                "",
                "",
                -1,
                "...",
                null);

            if (!enemies.isEmpty()) {
                infoLines.add(Component.text("Enemies (" + town.getEnemies().size() + "): ", NamedTextColor.GRAY).append(Component.text(enemies, NamedTextColor.RED)));
            }
        }

        if (!town.getOfficers().isEmpty()) {
            infoLines.add(Component.text("Officers (" + town.getOfficers().size() + "): ", NamedTextColor.GRAY).append(Component.text(kotlin.collections.CollectionsKt.joinToString(town.getOfficers(), ", ", "", "", -1, "...", null), NamedTextColor.BLUE)));
        }
        if (!town.getMembers().isEmpty()) {
            infoLines.add(Component.text("Members (" + town.getMembers().size() + "): ", NamedTextColor.GRAY).append(Component.text(kotlin.collections.CollectionsKt.joinToString(town.getMembers(), ", ", "", "", -1, "...", null), NamedTextColor.GREEN)));
        }

        // Rank names are sorted in natural string order so that rank lines come out in a stable
        // order whatever the map's own ordering is.
        for (String rankName : kotlin.collections.CollectionsKt.sorted(town.getCustomRanks().keySet())) {
            // Gathers the players whose assigned rank equals rankName into an insertion-ordered
            // map; the merge function only applies to duplicate keys, which entries from one map
            // cannot have.
            Map<String, String> playersInRank = town.getPlayerCustomRanks().entrySet().stream()
                .filter(entry -> Objects.equals(entry.getValue(), rankName))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (first, second) -> second, LinkedHashMap::new));

            if (!playersInRank.keySet().isEmpty()) {
                CustomRank rank = town.getCustomRanks().get(rankName);
                // A missing rank, a null color or a hex string that TextColor.fromHexString cannot
                // parse all fall back to aqua.
                TextColor color = rank != null && rank.getColor() != null ? (TextColor) Objects.requireNonNullElse(TextColor.fromHexString(rank.getColor()), NamedTextColor.AQUA) : NamedTextColor.AQUA;
                infoLines.add(Component.text(rankName + " (" + playersInRank.keySet().size() + "): ", NamedTextColor.GRAY).append(Component.text(kotlin.collections.CollectionsKt.joinToString(playersInRank.keySet(), ", ", "", "", -1, "...", null), color)));
            }
        }

        // Lines are sent in the order they were added, so moving an add call moves that line in
        // the report.
        Messages.guideMessenger.sendLines(sender, "Town Information", infoLines);
    }
}

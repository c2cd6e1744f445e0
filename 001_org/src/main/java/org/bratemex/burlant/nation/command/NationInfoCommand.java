/*
 * Builds the nation info listing for a sender. It finds the nation by the name in args[1], or,
 * when no name is given, through the town the player belongs to. It then assembles colored text
 * lines in a fixed order and sends them as one list. Towns and nations are referenced by integer
 * ids and resolved through TownManager and NationManager, and ids that no longer resolve are
 * dropped from the name lists. Upkeep appears only when enabled in the nation config, and a town
 * holding a custom rank is listed under that rank instead of as a plain member.
 */
package org.bratemex.burlant.nation.command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.config.UpkeepConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationRank;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Handles information display for the /nation info command,
 * including all per-town custom ranks.
 */
public final class NationInfoCommand {

    private final NationManager nations;
    private final TownManager towns;
    private final ConfigManager config;
    /**
     * Used as the heading of error messages only; the final list is sent under its own heading.
     */
    private final String title = "Nation Info";

    public NationInfoCommand(NationManager nations, TownManager towns, ConfigManager config) {
        this.nations = nations;
        this.towns = towns;
        this.config = config;
    }

    /**
     * args[0] is the subcommand itself, so a nation name is only read from args[1]. With fewer
     * than two arguments the sender must be a player whose town belongs to a nation.
     */
    public void execute(CommandSender sender, String[] args) {
        Nation nation;
        if (args.length < 2) {
            if (!(sender instanceof Player player)) {
                Messages.INSTANCE.sendError(sender, title, "You must specify a nation name.");
                return;
            }
            Town town = towns.getTownByMember(player.getName());
            if (town == null) {
                Messages.INSTANCE.sendError(sender, title, "You are not in a town to check your nation's info.");
                return;
            }
            nation = nations.getNationByTown(town);
        } else {
            nation = nations.getNationByName(args[1]);
        }

        if (nation == null) {
            // The same length test that chose the lookup path picks the message: with no name
            // given, the nation came from the player's town; otherwise it came from args[1].
            Messages.INSTANCE.sendError(sender, title, args.length < 2 ? "Your town is not in a nation." : "Nation '" + args[1] + "' not found.");
            return;
        }

        final List<Component> lines = new ArrayList<>();

        Component nameLine = Component.text("Name: ", NamedTextColor.GRAY).append(Component.text(nation.getName(), NamedTextColor.GOLD));
        lines.add(nameLine);

        // A capital id that does not resolve to a town is shown as Unknown instead of failing the
        // command.
        Town capital = towns.findTownById(nation.getCapitalTownId());
        Component capitalLine = Component.text("Capital: ", NamedTextColor.GRAY)
                .append(Component.text(capital != null ? capital.getName() : "Unknown", NamedTextColor.YELLOW));
        lines.add(capitalLine);

        if (!nation.getAllies().isEmpty()) {
            // Ally ids that no longer resolve to a nation are skipped, and the line is omitted if
            // none resolve. The count in brackets is taken from the full ally set, not from the
            // resolved names.
            String allyNames = nation.getAllies().stream().map(nations::getNationById).filter(Objects::nonNull).map(Nation::getName).collect(Collectors.joining(", "));
            if (!allyNames.isEmpty()) {
                Component alliesLine = Component.text("Allies (" + nation.getAllies().size() + "): ", NamedTextColor.GRAY)
                        .append(Component.text(allyNames, NamedTextColor.GREEN));
                lines.add(alliesLine);
            }
        }

        if (!nation.getEnemies().isEmpty()) {
            // Enemies follow the same resolve-and-skip rule as allies, shown in red.
            String enemyNames = nation.getEnemies().stream().map(nations::getNationById).filter(Objects::nonNull).map(Nation::getName).collect(Collectors.joining(", "));
            if (!enemyNames.isEmpty()) {
                Component enemiesLine = Component.text("Enemies (" + nation.getEnemies().size() + "): ", NamedTextColor.GRAY)
                        .append(Component.text(enemyNames, NamedTextColor.RED));
                lines.add(enemiesLine);
            }
        }

        UpkeepConfig upkeepSettings = config.getNationConfig().getUpkeep();
        if (upkeepSettings.getEnabled()) {
            // Upkeep due is the number of member towns times the configured multiplier. For
            // example, 4 towns with multiplier 2.5 give 10.00, and a bank of 7.5 prints "7.50 /
            // 10.00" in red because the bank is below what is due. A bank equal to or above the
            // amount prints green.
            double currentUpkeep = nation.getAllMemberTowns().size() * upkeepSettings.getMultiplier();
            double bank = nation.getUpkeepBank();
            NamedTextColor bankColor = bank < currentUpkeep ? NamedTextColor.RED : NamedTextColor.GREEN;
            String bankText = String.format("%.2f / %.2f", bank, currentUpkeep);
            Component upkeepLine = Component.text("Upkeep: ", NamedTextColor.GRAY)
                    .append(Component.text(bankText, bankColor));
            lines.add(upkeepLine);
        }

        // Plain members are the member town ids that are neither officers nor keys in the
        // town-to-rank map, so officer and custom-ranked towns are not repeated under Members.
        List<Integer> memberIds = nation.getMemberTownIds().stream()
                .filter(id -> !nation.getOfficers().contains(id) && !nation.getTownCustomRanks().keySet().contains(id))
                .collect(Collectors.toList());
        String members = memberIds.stream()
                .map(towns::findTownById).filter(Objects::nonNull).map(Town::getName)
                .collect(Collectors.joining(", "));

        if (!nation.getOfficers().isEmpty()) {
            String officers = nation.getOfficers().stream().map(towns::findTownById).filter(Objects::nonNull).map(Town::getName).collect(Collectors.joining(", "));
            Component officersLine = Component.text("Officers (" + nation.getOfficers().size() + "): ", NamedTextColor.GRAY)
                    .append(Component.text(officers, NamedTextColor.BLUE));
            lines.add(officersLine);
        }

        // The line is skipped only when no name resolves, while the count comes from memberIds,
        // which can hold ids that did not resolve to a town.
        if (!members.isEmpty()) {
            Component membersLine = Component.text("Members (" + memberIds.size() + "): ", NamedTextColor.GRAY)
                    .append(Component.text(members, NamedTextColor.GREEN));
            lines.add(membersLine);
        }

        // Rank names are visited in natural sorted string order, so rank lines come out in a
        // stable order. A defined rank that no town holds produces no line.
        for (String rankName : kotlin.collections.CollectionsKt.sorted(nation.getCustomRanks().keySet())) {
            Map<Integer, String> townsWithRank = nation.getTownCustomRanks();
            // Manually filter the map based on the value (the rank name).
            Map<Integer, String> matchingTowns = new LinkedHashMap<>();
            // Collects every town id whose assigned rank name equals this rank, keeping the
            // iteration order of the town-to-rank map.
            for (Map.Entry<Integer, String> entry : townsWithRank.entrySet()) {
                if (Objects.equals(entry.getValue(), rankName)) {
                    matchingTowns.put(entry.getKey(), entry.getValue());
                }
            }

            Set<Integer> townIds = matchingTowns.keySet();

            if (!townIds.isEmpty()) {
                NationRank rankDetails = nation.getCustomRanks().get(rankName);

                // Falls back to aqua when the rank has no valid hex color.
                TextColor rankColor;
                if (rankDetails != null) {
                    String colorHex = rankDetails.getColor();
                    if (colorHex != null) {
                        // Adventure parses a "#RRGGBB" string here and returns null for anything
                        // it cannot parse, which leads to the aqua fallback.
                        rankColor = TextColor.fromHexString(colorHex);
                        if (rankColor == null) {
                            rankColor = NamedTextColor.AQUA;
                        }
                    } else {
                        rankColor = NamedTextColor.AQUA;
                    }
                } else {
                    rankColor = NamedTextColor.AQUA;
                }

                String townNames = townIds.stream()
                        .map(towns::findTownById).filter(Objects::nonNull).map(Town::getName)
                        .collect(Collectors.joining(", "));

                Component rankLine = Component.text(rankName + " (" + townIds.size() + "): ", NamedTextColor.GRAY)
                        .append(Component.text(townNames, rankColor));
                lines.add(rankLine);
            }
        }

        // All collected lines go out together, under a heading that differs from the title used
        // for errors.
        Messages.INSTANCE.sendList(sender, "Nation Information", lines);
    }
}

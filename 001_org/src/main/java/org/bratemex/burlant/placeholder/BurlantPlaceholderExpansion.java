/*
 * Publishes town, nation and player-power values to PlaceholderAPI under the identifier "burlant".
 * Plain requests find the viewer's town by player name and the nation through that town, then
 * switch on the parameter, returning fallback text such as "No Town", "No Nation" or "0" when the
 * player has none; unknown parameters return null. Relational requests color the second player's
 * town or nation name by its relation to the first player's: green for the same one, blue for an
 * ally, red for an enemy, yellow otherwise or when the first player has none, and gray placeholder
 * text when the second player has none.
 */
package org.bratemex.burlant.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;

public final class BurlantPlaceholderExpansion extends PlaceholderExpansion implements Relational {

    private final BurlanT plugin;

    public BurlantPlaceholderExpansion(BurlanT plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() { return "burlant"; }

    @Override
    public String getAuthor() { return "ExampleStudio"; }

    /**
     * The version reported to PlaceholderAPI is read from the plugin's descriptor.
     */
    @Override
    public String getVersion() { return plugin.getDescription().getVersion(); }

    /**
     * Registration is unconditional, since this method never returns false.
     */
    @Override
    public boolean canRegister() { return true; }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() { return true; }

    @Override
    public String onPlaceholderRequest(Player one, Player two, String identifier) {
        // Returning null tells PlaceholderAPI that this request was not handled.
        if (one == null || two == null) return null;

        switch (identifier) {
            case "town_colored" -> {
                var townManager = plugin.getTownManager();
                // Town membership is resolved by player name, not by UUID.
                var town2 = townManager.getTownByMember(two.getName());

                if (town2 == null) return ChatColor.GRAY + "No Town";

                var town1 = townManager.getTownByMember(one.getName());

                if (town1 == null) {
                    return ChatColor.YELLOW + town2.getName();
                }

                // The same-town check comes first, and the ally check comes before the enemy
                // check, so a town listed as both ally and enemy shows blue.
                if (town1.getId() == town2.getId()) return ChatColor.GREEN + town2.getName();
                // Relations are read only from the first player's town lists. If town A lists B as
                // an ally but B does not list A, a member of A sees B in blue while a member of B
                // sees A in yellow.
                if (town1.getAllies().contains(town2.getId())) return ChatColor.BLUE + town2.getName();
                if (town1.getEnemies().contains(town2.getId())) return ChatColor.RED + town2.getName();

                return ChatColor.YELLOW + town2.getName();
            }
            case "nation_colored" -> {
                var townManager = plugin.getTownManager();
                var nationManager = plugin.getNationManager();

                var town2 = townManager.getTownByMember(two.getName());
                // A second player without a town is treated the same as one whose town has no
                // nation, and both show "No Nation".
                var nation2 = town2 != null ? nationManager.getNationByTown(town2) : null;

                if (nation2 == null) return ChatColor.GRAY + "No Nation";

                var town1 = townManager.getTownByMember(one.getName());
                var nation1 = town1 != null ? nationManager.getNationByTown(town1) : null;

                if (nation1 == null) {
                    return ChatColor.YELLOW + nation2.getName();
                }

                // The nation branch follows the same order of checks as the town branch, so the
                // same ally-over-enemy precedence and one-sided relations apply here.
                if (nation1.getId() == nation2.getId()) return ChatColor.GREEN + nation2.getName();
                if (nation1.getAllies().contains(nation2.getId())) return ChatColor.BLUE + nation2.getName();
                if (nation1.getEnemies().contains(nation2.getId())) return ChatColor.RED + nation2.getName();

                return ChatColor.YELLOW + nation2.getName();
            }
            default -> { return null; }
        }
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (player == null) return null;

        var townManager = plugin.getTownManager();
        var nationManager = plugin.getNationManager();
        var playerManager = plugin.getPlayerManager();

        // Town and nation are resolved once, before the switch, even for parameters that use
        // neither of them.
        var town = townManager.getTownByMember(player.getName());
        var nation = town != null ? nationManager.getNationByTown(town) : null;

        return switch (params) {
            case "town_name" -> town != null ? town.getName() : "No Town";
            case "town_leader" -> town != null ? town.getLeader() : "No Town";
            case "town_members_total" -> town != null ? String.valueOf(town.getAllMembers().size()) : "0";
            case "town_members_online" -> town != null ? String.valueOf(town.getOnlineMembers().size()) : "0";
            case "town_members_max" -> {
                if (town == null) yield "0";
                int max = plugin.getConfigManager().getTownConfig().getMaxMembers();
                // A configured maximum of -1 means no limit and is shown as "∞"; any other value,
                // for example 10, is shown as "10".
                yield max == -1 ? "∞" : String.valueOf(max);
            }
            case "town_territories_count" -> town != null ? String.valueOf(town.getTerritories().size()) : "0";
            case "town_allies_count" -> town != null ? String.valueOf(town.getAllies().size()) : "0";
            case "town_enemies_count" -> town != null ? String.valueOf(town.getEnemies().size()) : "0";
            // All power values are formatted to two decimals, so a player without a town gets
            // "0.00".
            case "town_power_total" -> String.format("%.2f", town != null ? town.getTotalPower() : 0.0);
            case "town_power_used" -> String.format("%.2f", town != null ? town.getUsedPower() : 0.0);
            case "town_power_available" -> String.format("%.2f", town != null ? town.getAvailablePower() : 0.0);

            case "nation_name" -> nation != null ? nation.getName() : "No Nation";
            case "nation_capital" -> {
                if (nation == null) yield "No Nation";
                var capital = townManager.findTownById(nation.getCapitalTownId());
                // "Unknown" covers a nation whose capital id no longer resolves to a town.
                yield capital != null ? capital.getName() : "Unknown";
            }
            case "nation_towns_count" -> nation != null ? String.valueOf(nation.getAllMemberTowns().size()) : "0";
            case "nation_towns_max" -> {
                if (nation == null) yield "0";
                int max = plugin.getConfigManager().getNationConfig().getMaxMembers();
                yield max == -1 ? "∞" : String.valueOf(max);
            }
            case "nation_allies_count" -> nation != null ? String.valueOf(nation.getAllies().size()) : "0";
            case "nation_enemies_count" -> nation != null ? String.valueOf(nation.getEnemies().size()) : "0";

            case "player_power" -> {
                // Power is the only value looked up by the player's UUID rather than by name, and
                // it does not depend on the player having a town.
                var playerData = playerManager.getPlayerData(player.getUniqueId());
                yield String.format("%.2f", playerData.getPower());
            }
            // Any unrecognized parameter returns null, so PlaceholderAPI treats it as not handled.
            default -> null;
        };
    }
}

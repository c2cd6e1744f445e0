/*
 * Creates a new town led by the player. Guards run in order: the sender must be a player, no war
 * may be in progress unless config allows it, the world must be the overworld, the player must not
 * be in a town, the creation cooldown must have passed, and a name must be given and unused. When
 * config requires it, the player must also stand in an unowned territory. After the town is
 * created, that territory becomes both an owned territory and a core, and the spawn may be set at
 * the player's position. The town data is saved once at the end.
 */
package org.bratemex.burlant.town.command;

import kotlin.jvm.internal.Intrinsics;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.TownConfig;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.player.PlayerData;
import org.bratemex.burlant.player.PlayerManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.messaging.SerializableLocation;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class CreateCommand {
    private final TownManager town;
    private final TerritoryIndex territoryManager;
    private final MinimapManager minimapManager;
    private final String label;
    
    public CreateCommand(TownManager town, TerritoryIndex territoryManager, MinimapManager minimapManager) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(territoryManager, "");
        Intrinsics.checkNotNullParameter(minimapManager, "");
        this.town = town;
        this.territoryManager = territoryManager;
        this.minimapManager = minimapManager;
        this.label = "Town Create";
    }
    
    public final void createTown(CommandSender sender, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(args, "");
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.label, "Only players can create towns.");
            return;
        }
        BurlanT.InstanceHolder companion = BurlanT.Companion;
        WarConfig warConfig = companion.getInstance().getConfigManager().getWarConfig();
        // When creation during war is disallowed, any single town with a non-empty enemy list
        // blocks every player from creating a town.
        if (!warConfig.getCanCreateTownDuringWar()) {
            // A war is in progress while any town has enemies
            boolean isAtWar = false;
            for (Town t : this.town.getAllTowns()) {
                if (!t.getEnemies().isEmpty()) {
                    isAtWar = true;
                    break;
                }
            }
            if (isAtWar) {
                Messages.INSTANCE.sendError(sender, this.label, "You cannot create a new town while there is a war in progress.");
                return;
            }
        }
        if (((Player) sender).getWorld().getEnvironment() != World.Environment.NORMAL) {
            Messages.INSTANCE.sendError(sender, this.label, "You cannot create a town in this world.");
            return;
        }
        if (this.town.getTownByMember(((Player) sender).getName()) != null) {
            Messages.INSTANCE.sendError(sender, this.label, "You are already in a town.");
            return;
        }
        companion = BurlanT.Companion;
        PlayerManager playerManager = companion.getInstance().getPlayerManager();
        PlayerData playerData = playerManager.getPlayerData(((Player) sender).getUniqueId());
        Long cooldownUntil = playerData.getTownCreationCooldownUntil();
        // A null cooldown means none has been set. Otherwise the remaining time is split into
        // whole hours and leftover minutes: 5,430,000 ms is 5430 s, so the message reads "1 hours
        // and 30 minutes". Under an hour shows minutes only, and under a minute shows "0 minutes".
        if (cooldownUntil != null && System.currentTimeMillis() < cooldownUntil) {
            long remainingMillis = cooldownUntil - System.currentTimeMillis();
            long remainingSeconds = remainingMillis / 1000;
            long hours = remainingSeconds / 3600;
            long minutes = remainingSeconds % 3600 / 60;
            Messages.INSTANCE.sendError(sender, this.label, "You must wait " + (hours > 0 ? hours + " hours and " : "") + minutes + " minutes to create a new town.");
            return;
        }
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.label, "Usage: /town create <name>");
            return;
        }
        // The town name is the second argument, taken as one word; the first argument is not
        // inspected here.
        String townName = args[1];
        if (this.town.getTownByName(townName) != null) {
            Messages.INSTANCE.sendError(sender, this.label, "A town with the name '&e" + townName + "&c' already exists.");
            return;
        }
        TownConfig townConfig = this.town.getSettings();
        // This stays null when no territory is required, so the town starts with no territories or
        // cores, and the spawn branch below is skipped.
        Integer claimedTerritoryId = null;
        if (townConfig.getRequireTerritoryOnCreation()) {
            Chunk currentChunk = ((Player) sender).getLocation().getChunk();
            Intrinsics.checkNotNullExpressionValue(currentChunk, "");
            String chunkId = currentChunk.getX() + "," + currentChunk.getZ();
            Territory territory = this.territoryManager.getTerritoryByChunk(chunkId);
            if (territory == null) {
                Messages.INSTANCE.sendError(sender, this.label, "You must be in a valid territory to create a town.");
                return;
            }
            // As in claiming, this check rejects a territory owned by any town.
            if (this.town.hasTerritory(territory.getId())) {
                Messages.INSTANCE.sendError(sender, this.label, "This territory is already claimed by another town.");
                return;
            }
            claimedTerritoryId = territory.getId();
        }
        // The town is created only after every check has passed, with the player's name as leader.
        Town newTown = this.town.createTown(townName, ((Player) sender).getName());
        String successMessage = "Town '&e" + newTown.getName() + "&a' created successfully!";
        if (claimedTerritoryId != null) {
            newTown.getTerritories().add(claimedTerritoryId);
            newTown.getCoreTerritories().add(claimedTerritoryId);
            successMessage = successMessage + " This territory has been claimed as your core!";
            MinimapManager minimapManager = this.minimapManager;
            // The minimaps are refreshed only when a territory was claimed, and this happens
            // before the save below.
            minimapManager.refreshAll();
            // The spawn can only be set inside the territory branch, so with no required territory
            // the spawn-on-creation setting has no effect.
            if (townConfig.getSetSpawnOnCreation()) {
                Location spawnLocation = ((Player) sender).getLocation();
                Intrinsics.checkNotNullExpressionValue(spawnLocation, "");
                SerializableLocation serializableLocation = SerializableLocation.Companion.fromLocation(spawnLocation);
                newTown.setSpawn(serializableLocation);
                successMessage = successMessage + " The town spawn has been set to your location.";
            }
        }
        // One save here persists the new town together with its territory, core and spawn changes.
        this.town.save();
        Messages.INSTANCE.sendSuccess(sender, this.label, successMessage);
    }
}

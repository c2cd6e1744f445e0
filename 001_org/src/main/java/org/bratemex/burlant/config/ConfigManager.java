/*
 * Loads the plugin's YAML configuration into typed settings objects, which the rest of the plugin
 * reads through getters. reload() is the only writer. It makes sure a config file exists, rereads
 * it, then reads each key, mostly with a hard-coded default, and builds settings for chat, town,
 * nation, war, power, global resources, mining, backups, web export, ore deletion and ports. The
 * getters return whatever reload() last built and throw if it has never run, so a reload() call
 * has to come first. Sections are assigned one after another in that order, so a failure partway
 * through leaves earlier sections updated and later ones unchanged.
 */
package org.bratemex.burlant.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {
    /**
     * Source of both the YAML file (saveDefaultConfig, reloadConfig, getConfig) and the server,
     * which reload() uses to look up the dynmap plugin for the web-export fallback.
     */
    private final JavaPlugin plugin;
    /**
     * Every settings field below stays null until the first reload(). Each later reload() replaces
     * it with a newly constructed object, so code that kept a reference to an earlier object keeps
     * seeing the old values.
     */
    private TownConfig townConfig;
    private NationConfig nationConfig;
    private WarConfig warConfig;
    private String chatPrefix;
    private ChatSettings chatConfig;
    private PowerConfig powerConfig;
    private GlobalResourcesConfig globalResources;
    private MiningConfig miningConfig;
    private BackupConfig backupConfig;
    private WebExportConfig webExportConfig;
    private OreDeletionConfig oreDeletionConfig;
    private PortConfig portsConfig;

    /**
     * Only stores the plugin and reads nothing, so the getters throw until reload() has run once;
     * Intrinsics.checkNotNullParameter throws if plugin is null.
     */
    public ConfigManager(JavaPlugin plugin) {
        Intrinsics.checkNotNullParameter(plugin, "");
        this.plugin = plugin;
    }

    /**
     * Each getter returns its field once reload() has assigned it. Before the first reload() the
     * field is null and control reaches Intrinsics.throwUninitializedPropertyAccessException instead, so reload() must run before any
     * getter is used. The same pattern repeats for every getter below.
     */
    public final TownConfig getTownConfig() {
        TownConfig townConfig = this.townConfig;
        if (townConfig != null) {
            return townConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        // Never reached, because throwUninitializedPropertyAccessException always throws; the
        // return only completes the method for Java, and the same holds in each getter below.
        return null;
    }

    public final NationConfig getNationConfig() {
        NationConfig nationConfig = this.nationConfig;
        if (nationConfig != null) {
            return nationConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final WarConfig getWarConfig() {
        WarConfig warConfig = this.warConfig;
        if (warConfig != null) {
            return warConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final String getChatPrefix() {
        String chatPrefix = this.chatPrefix;
        if (chatPrefix != null) {
            return chatPrefix;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final ChatSettings getChatConfig() {
        ChatSettings chatSettings = this.chatConfig;
        if (chatSettings != null) {
            return chatSettings;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final PowerConfig getPowerConfig() {
        PowerConfig powerConfig = this.powerConfig;
        if (powerConfig != null) {
            return powerConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final GlobalResourcesConfig getGlobalResources() {
        GlobalResourcesConfig globalResourcesConfig = this.globalResources;
        if (globalResourcesConfig != null) {
            return globalResourcesConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final MiningConfig getMiningConfig() {
        MiningConfig miningConfig = this.miningConfig;
        if (miningConfig != null) {
            return miningConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final BackupConfig getBackupConfig() {
        BackupConfig backupConfig = this.backupConfig;
        if (backupConfig != null) {
            return backupConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final WebExportConfig getWebExportConfig() {
        WebExportConfig webExportConfig = this.webExportConfig;
        if (webExportConfig != null) {
            return webExportConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final OreDeletionConfig getOreDeletionConfig() {
        OreDeletionConfig oreDeletionConfig = this.oreDeletionConfig;
        if (oreDeletionConfig != null) {
            return oreDeletionConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    public final PortConfig getPortsConfig() {
        PortConfig portConfig = this.portsConfig;
        if (portConfig != null) {
            return portConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("");
        return null;
    }

    /**
     * Every read goes through plugin.getConfig() after reloadConfig() has run, so all values come
     * from the same freshly parsed file. If a read throws, for example a null check or a parseInt
     * on a war list entry, the method stops there. Sections assigned earlier already hold new
     * values, and the rest keep what the previous reload() set, or stay null on the first run.
     */
    public final void reload() {
        // Writes the bundled default config.yml to the data folder only when no file exists there,
        // so an existing server file is kept and the reload below always has a file to read.
        this.plugin.saveDefaultConfig();
        // Drops the cached configuration and parses the file again; without this step, edits made
        // on disk since the last load would not be seen.
        this.plugin.reloadConfig();
        // The prefix is stored exactly as read, colour codes such as &6 included, and no
        // translation happens in this method. checkNotNull throws if getString returns null, which
        // stops the reload before chatPrefix is assigned.
        String chatPrefix = this.plugin.getConfig().getString("chat.prefix", "&6[BurlanT] &r");
        Intrinsics.checkNotNull((Object) chatPrefix);
        this.chatPrefix = chatPrefix;
        boolean townChatEnabled = this.plugin.getConfig().getBoolean("chat.town-chat-enabled", true);
        boolean allyChatEnabled = this.plugin.getConfig().getBoolean("chat.ally-chat-enabled", true);
        boolean nationChatEnabled = this.plugin.getConfig().getBoolean("chat.nation-chat-enabled", true);
        boolean localChatEnabled = this.plugin.getConfig().getBoolean("chat.local-chat-enabled", true);
        int localChatDistance = this.plugin.getConfig().getInt("chat.local-chat-distance", 30);
        this.chatConfig = new ChatSettings(townChatEnabled, allyChatEnabled, nationChatEnabled, localChatEnabled, localChatDistance);
        // Town settings are read into flat locals and then grouped: upkeep, protection and power
        // each get their own nested object, and everything goes to one TownConfig constructor at
        // the end.
        int townMaximumMembers = this.plugin.getConfig().getInt("town.maximum-members", 20);
        boolean townOfficersCanKickOfficers = this.plugin.getConfig().getBoolean("town.officers-can-kick-officers", false);
        boolean requireTerritoryOnCreation = this.plugin.getConfig().getBoolean("town.require-territory-on-creation", true);
        int spawnTeleportSeconds = this.plugin.getConfig().getInt("town.spawn-teleport-seconds", 5);
        boolean townLeaderCanChangeColor = this.plugin.getConfig().getBoolean("town.leader-can-change-color", true);
        int incomeIntervalMinutes = this.plugin.getConfig().getInt("town.income-interval-minutes", 60);
        boolean requireNeighborForClaim = this.plugin.getConfig().getBoolean("town.require-neighbor-for-claim", true);
        boolean townCanDeclareEnemies = this.plugin.getConfig().getBoolean("town.can-declare-enemies", true);
        // Material names such as EMERALD stay plain strings; nothing in this method checks that
        // the name is a valid item.
        String townUpkeepItem = this.plugin.getConfig().getString("town.upkeep-item", "EMERALD");
        Intrinsics.checkNotNull((Object) townUpkeepItem);
        boolean setSpawnOnCreation = this.plugin.getConfig().getBoolean("town.set-spawn-on-creation", true);
        int townCreationCooldownMinutes = this.plugin.getConfig().getInt("town.town-creation-cooldown-minutes", 1440);
        boolean townUpkeepEnabled = this.plugin.getConfig().getBoolean("town.upkeep.enabled", true);
        double townUpkeepMultiplier = this.plugin.getConfig().getDouble("town.upkeep.multiplier", 0.1d);
        int townUpkeepIntervalMinutes = this.plugin.getConfig().getInt("town.upkeep.interval-minutes", 60);
        // on-failure is a free-form string, and this method does not restrict it to particular
        // values such as the default delete.
        String townUpkeepOnFailure = this.plugin.getConfig().getString("town.upkeep.on-failure", "delete");
        Intrinsics.checkNotNull((Object) townUpkeepOnFailure);
        // Town and nation upkeep both use UpkeepConfig with the same four arguments in the same
        // order: enabled, multiplier, interval in minutes and failure action.
        UpkeepConfig townUpkeepConfig = new UpkeepConfig(townUpkeepEnabled, townUpkeepMultiplier, townUpkeepIntervalMinutes, townUpkeepOnFailure);
        boolean protectionEnabled = this.plugin.getConfig().getBoolean("town.protection.enabled", true);
        // The glitch-prevention keys sit one level deeper under town.protection and are bundled
        // into BlockGlitchPreventionConfig, which is then nested inside ProtectionConfig.
        boolean blockGlitchPreventionEnabled = this.plugin.getConfig().getBoolean("town.protection.block-glitch-prevention.enabled", true);
        int failuresPerPunishment = this.plugin.getConfig().getInt("town.protection.block-glitch-prevention.failures-per-punishment", 5);
        int punishmentSeconds = this.plugin.getConfig().getInt("town.protection.block-glitch-prevention.punishment-seconds", 3);
        String punishmentMessage = this.plugin.getConfig().getString("town.protection.block-glitch-prevention.punishment-message", "&cStop trying to glitch!");
        Intrinsics.checkNotNull((Object) punishmentMessage);
        // The effect is a single string; the default POISON:1 is kept whole and is not split or
        // parsed here.
        String punishmentEffect = this.plugin.getConfig().getString("town.protection.block-glitch-prevention.punishment-effect", "POISON:1");
        Intrinsics.checkNotNull((Object) punishmentEffect);
        ProtectionConfig protectionConfig = new ProtectionConfig(protectionEnabled, new BlockGlitchPreventionConfig(blockGlitchPreventionEnabled, failuresPerPunishment, punishmentSeconds, punishmentMessage, punishmentEffect));
        boolean requirePowerForClaim = this.plugin.getConfig().getBoolean("town.power.require-power-for-claim", true);
        double claimCostMultiplier = this.plugin.getConfig().getDouble("town.power.claim-cost-multiplier", 1.0d);
        // Stored as read, for example 50.0 rather than 0.5; no conversion to a fraction happens in
        // this method.
        double incomePenaltyPercentage = this.plugin.getConfig().getDouble("town.power.income-penalty-percentage", 50.0d);
        boolean powerDeficitReminderEnabled = this.plugin.getConfig().getBoolean("town.power.power-deficit-reminder.enabled", true);
        int powerDeficitReminderIntervalMinutes = this.plugin.getConfig().getInt("town.power.power-deficit-reminder.interval-minutes", 60);
        PowerDeficitReminderConfig powerDeficitReminderConfig = new PowerDeficitReminderConfig(powerDeficitReminderEnabled, powerDeficitReminderIntervalMinutes);
        // The seven unclaim-penalty values go, in read order, into an UnclaimPenaltyConfig that is
        // built inline as the last TownPowerConfig argument.
        boolean unclaimPenaltyEnabled = this.plugin.getConfig().getBoolean("town.power.unclaim-penalty.enabled", true);
        double unclaimPenaltyMultiplier = this.plugin.getConfig().getDouble("town.power.unclaim-penalty.multiplier", 1.0d);
        int healIntervalMinutes = this.plugin.getConfig().getInt("town.power.unclaim-penalty.heal-interval-minutes", 60);
        double healAmountPerInterval = this.plugin.getConfig().getDouble("town.power.unclaim-penalty.heal-amount-per-interval", 5.0d);
        boolean requirePlayerOnline = this.plugin.getConfig().getBoolean("town.power.unclaim-penalty.require-player-online", true);
        boolean checkForAfk = this.plugin.getConfig().getBoolean("town.power.unclaim-penalty.check-for-afk", true);
        int afkTimeoutSeconds = this.plugin.getConfig().getInt("town.power.unclaim-penalty.afk-timeout-seconds", 300);
        TownPowerConfig townPowerConfig = new TownPowerConfig(requirePowerForClaim, claimCostMultiplier, incomePenaltyPercentage, powerDeficitReminderConfig, new UnclaimPenaltyConfig(unclaimPenaltyEnabled, unclaimPenaltyMultiplier, healIntervalMinutes, healAmountPerInterval, requirePlayerOnline, checkForAfk, afkTimeoutSeconds));
        boolean claimCostsItem = this.plugin.getConfig().getBoolean("town.claim-costs-item", true);
        double claimCostItemMultiplier = this.plugin.getConfig().getDouble("town.claim-cost-item-multiplier", 0.1d);
        // force-pvp and the PvP command cooldown are paired into a TownPvpConfig inside the
        // TownConfig call below instead of being passed separately.
        String forcePvp = this.plugin.getConfig().getString("town.force-pvp", "none");
        Intrinsics.checkNotNull((Object) forcePvp);
        int pvpCommandCooldownSeconds = this.plugin.getConfig().getInt("town.pvp-command-cooldown-seconds", 60);
        // default-rank is stored as a name string; nothing here checks it against any defined
        // ranks.
        String defaultRank = this.plugin.getConfig().getString("town.default-rank", "Member");
        Intrinsics.checkNotNull((Object) defaultRank);
        boolean leaderCanSetDefaultRank = this.plugin.getConfig().getBoolean("town.leader-can-set-default-rank", true);
        // The argument order differs from the read order: the creation cooldown (townCreationCooldownMinutes) is passed
        // after the item claim multiplier (claimCostItemMultiplier), and the PvP pair is wrapped in TownPvpConfig. Many
        // neighbouring arguments share a type, so a misplaced one compiles silently.
        this.townConfig = new TownConfig(townMaximumMembers, townOfficersCanKickOfficers, requireTerritoryOnCreation, spawnTeleportSeconds, townLeaderCanChangeColor, incomeIntervalMinutes, requireNeighborForClaim, townCanDeclareEnemies, townUpkeepItem, townUpkeepConfig, setSpawnOnCreation, protectionConfig, townPowerConfig, claimCostsItem, claimCostItemMultiplier, townCreationCooldownMinutes, new TownPvpConfig(forcePvp, pvpCommandCooldownSeconds), defaultRank, leaderCanSetDefaultRank);
        // Nation settings follow the same shape as the town ones, with upkeep, taxes and relations
        // as nested objects. The nation upkeep multiplier defaults to 10.0, while the town one
        // defaults to 0.1.
        boolean inheritColorFromCapital = this.plugin.getConfig().getBoolean("nation.inherit-color-from-capital", false);
        int nationMaximumMembers = this.plugin.getConfig().getInt("nation.maximum-members", -1);
        boolean nationLeaderCanChangeColor = this.plugin.getConfig().getBoolean("nation.leader-can-change-color", true);
        boolean nationOfficersCanKickOfficers = this.plugin.getConfig().getBoolean("nation.officers-can-kick-officers", false);
        boolean nationCanDeclareEnemies = this.plugin.getConfig().getBoolean("nation.can-declare-enemies", true);
        String nationUpkeepItem = this.plugin.getConfig().getString("nation.upkeep-item", "EMERALD");
        Intrinsics.checkNotNull((Object) nationUpkeepItem);
        boolean nationUpkeepEnabled = this.plugin.getConfig().getBoolean("nation.upkeep.enabled", true);
        double nationUpkeepMultiplier = this.plugin.getConfig().getDouble("nation.upkeep.multiplier", 10.0d);
        int nationUpkeepIntervalMinutes = this.plugin.getConfig().getInt("nation.upkeep.interval-minutes", 60);
        String nationUpkeepOnFailure = this.plugin.getConfig().getString("nation.upkeep.on-failure", "delete");
        Intrinsics.checkNotNull((Object) nationUpkeepOnFailure);
        UpkeepConfig nationUpkeepConfig = new UpkeepConfig(nationUpkeepEnabled, nationUpkeepMultiplier, nationUpkeepIntervalMinutes, nationUpkeepOnFailure);
        boolean taxesEnabled = this.plugin.getConfig().getBoolean("nation.taxes.enabled", false);
        boolean incomeTaxEnabled = this.plugin.getConfig().getBoolean("nation.taxes.income-tax-enabled", false);
        int taxesIntervalMinutes = this.plugin.getConfig().getInt("nation.taxes.interval-minutes", 60);
        TaxConfig taxConfig = new TaxConfig(taxesEnabled, incomeTaxEnabled, taxesIntervalMinutes);
        boolean affectTownAlliances = this.plugin.getConfig().getBoolean("nation.relations.affect-town-alliances", true);
        boolean affectTownEnemies = this.plugin.getConfig().getBoolean("nation.relations.affect-town-enemies", true);
        boolean affectTownNeutrality = this.plugin.getConfig().getBoolean("nation.relations.affect-town-neutrality", true);
        this.nationConfig = new NationConfig(inheritColorFromCapital, nationMaximumMembers, nationLeaderCanChangeColor, nationOfficersCanKickOfficers, nationCanDeclareEnemies, nationUpkeepItem, nationUpkeepConfig, taxConfig, new RelationsConfig(affectTownAlliances, affectTownEnemies, affectTownNeutrality));
        // WarConfig takes 31 arguments, several of them nested objects built just before the call,
        // so adding a war setting means touching both the reads and that long constructor call.
        boolean warEnabled = this.plugin.getConfig().getBoolean("war.enabled", false);
        // war.type stays a string defaulting to TerritoryCoreFlagWar and is not checked against
        // known war types here.
        String warType = this.plugin.getConfig().getString("war.type", "TerritoryCoreFlagWar");
        Intrinsics.checkNotNull((Object) warType);
        int flagDurationSeconds = this.plugin.getConfig().getInt("war.flag-duration-seconds", 300);
        int maxActiveFlags = this.plugin.getConfig().getInt("war.max-active-flags", -1);
        int maxTownActiveFlags = this.plugin.getConfig().getInt("war.max-town-active-flags", -1);
        boolean alliesCanHelpAttack = this.plugin.getConfig().getBoolean("war.allies-can-help-attack", false);
        boolean nationCanHelpAttack = this.plugin.getConfig().getBoolean("war.nation-can-help-attack", false);
        boolean canRecaptureTerritory = this.plugin.getConfig().getBoolean("war.can-recapture-territory", true);
        boolean recapturedTerritoriesRequireAnnexing = this.plugin.getConfig().getBoolean("war.recaptured-territories-require-annexing", false);
        double warTaxRate = this.plugin.getConfig().getDouble("war.war-tax-rate", 0.5d);
        boolean useWarWhitelist = this.plugin.getConfig().getBoolean("war.use-war-whitelist", false);
        // getStringList returns an empty list for a missing key and turns numeric YAML entries
        // into text, so a list written as [3, 7] arrives as the strings 3 and 7 and becomes the
        // integers 3 and 7. Any entry that Integer.parseInt cannot read throws
        // NumberFormatException, and that ends reload() before warConfig is assigned.
        List stringList = this.plugin.getConfig().getStringList("war.war-whitelist");
        Intrinsics.checkNotNullExpressionValue(stringList, "");
        // Pre-sizes the list to the source list's size; the 10 would only apply to an argument
        // that is not a Collection, and a List always is one.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(stringList, 10));
        for (Object obj : stringList) {
            Intrinsics.checkNotNull(obj);
            arrayList.add(Integer.valueOf(Integer.parseInt((String) obj)));
        }
        List warWhitelist = (List) arrayList;
        // The blacklist goes through the same string-to-integer conversion as the whitelist, with
        // the same exception on an entry that is not a number.
        boolean useWarBlacklist = this.plugin.getConfig().getBoolean("war.use-war-blacklist", false);
        List stringList2 = this.plugin.getConfig().getStringList("war.war-blacklist");
        Intrinsics.checkNotNullExpressionValue(stringList2, "");
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(stringList2, 10));
        for (Object obj2 : stringList2) {
            Intrinsics.checkNotNull(obj2);
            arrayList2.add(Integer.valueOf(Integer.parseInt((String) obj2)));
        }
        List warBlacklist = (List) arrayList2;
        // These keys use camelCase, unlike most keys around them, and config.yml must spell them
        // exactly so; a kebab-case spelling is a different key and leaves the default false in
        // place.
        boolean canLeaveTownDuringWar = this.plugin.getConfig().getBoolean("war.canLeaveTownDuringWar", false);
        boolean canJoinTownDuringWar = this.plugin.getConfig().getBoolean("war.canJoinTownDuringWar", false);
        boolean canLeaveAllianceDuringWar = this.plugin.getConfig().getBoolean("war.canLeaveAllianceDuringWar", false);
        boolean canLeaveNationDuringWar = this.plugin.getConfig().getBoolean("war.canLeaveNationDuringWar", false);
        boolean canTransferTownDuringWar = this.plugin.getConfig().getBoolean("war.canTransferTownDuringWar", false);
        boolean canCreateTownDuringWar = this.plugin.getConfig().getBoolean("war.canCreateTownDuringWar", false);
        boolean canDestroyTownDuringWar = this.plugin.getConfig().getBoolean("war.canDestroyTownDuringWar", false);
        // Attacker and defender permissions in occupied territory each become a ProtectionFlags of
        // build, chest and interact, and all six default to true.
        boolean attackerBuild = this.plugin.getConfig().getBoolean("war.occupied-territory-permissions.attacker.build", true);
        boolean attackerChest = this.plugin.getConfig().getBoolean("war.occupied-territory-permissions.attacker.chest", true);
        boolean attackerInteract = this.plugin.getConfig().getBoolean("war.occupied-territory-permissions.attacker.interact", true);
        boolean defenderBuild = this.plugin.getConfig().getBoolean("war.occupied-territory-permissions.defender.build", true);
        boolean defenderChest = this.plugin.getConfig().getBoolean("war.occupied-territory-permissions.defender.chest", true);
        boolean defenderInteract = this.plugin.getConfig().getBoolean("war.occupied-territory-permissions.defender.interact", true);
        boolean restrictExplosions = this.plugin.getConfig().getBoolean("war.restrictExplosions", true);
        boolean onlyAllowExplosionsDuringWar = this.plugin.getConfig().getBoolean("war.onlyAllowExplosionsDuringWar", true);
        boolean flagRequiresSky = this.plugin.getConfig().getBoolean("war.flag-requires-sky", true);
        int flagMinY = this.plugin.getConfig().getInt("war.flag-min-y", -1);
        int flagMaxY = this.plugin.getConfig().getInt("war.flag-max-y", -1);
        boolean annexEnabled = this.plugin.getConfig().getBoolean("war.annex.enabled", true);
        // The annex blacklist uses getIntegerList, which does its own conversion and skips entries
        // it cannot turn into an integer instead of throwing, unlike the parseInt loops used for
        // the war whitelist and blacklist.
        List<Integer> integerList = this.plugin.getConfig().getIntegerList("war.annex.blacklist");
        Intrinsics.checkNotNullExpressionValue(integerList, "");
        // Costing power and the power penalty are separate switches; the 1.5 penalty multiplier is
        // only stored here, not applied.
        boolean annexCostsPower = this.plugin.getConfig().getBoolean("war.annex.costsPower", true);
        boolean annexOnlyDuringWar = this.plugin.getConfig().getBoolean("war.annex.onlyDuringWar", true);
        boolean annexPowerPenaltyEnabled = this.plugin.getConfig().getBoolean("war.annex.powerPenalty.enabled", true);
        double annexPowerPenaltyMultiplier = this.plugin.getConfig().getDouble("war.annex.powerPenalty.multiplier", 1.5d);
        WarAnnexConfig warAnnexConfig = new WarAnnexConfig(annexEnabled, integerList, annexCostsPower, annexOnlyDuringWar, annexPowerPenaltyEnabled, annexPowerPenaltyMultiplier);
        boolean coreCaptureEnabled = this.plugin.getConfig().getBoolean("war.core-capture.enabled", true);
        // The capture action is a plain string defaulting to transfer_on_capture, with no check
        // for allowed values here.
        String coreCaptureAction = this.plugin.getConfig().getString("war.core-capture.action", "transfer_on_capture");
        Intrinsics.checkNotNull((Object) coreCaptureAction);
        WarCoreCaptureConfig warCoreCaptureConfig = new WarCoreCaptureConfig(coreCaptureEnabled, coreCaptureAction);
        boolean warzoneEnabled = this.plugin.getConfig().getBoolean("war.warzone.enabled", true);
        // The multiplier is stored as read; this method does not apply it to flagDurationSeconds
        // or any other value.
        double warzoneFlagTimerMultiplier = this.plugin.getConfig().getDouble("war.warzone.flag-timer-multiplier", 0.5d);
        // Flight rules read early (flagRequiresSky, flagMinY, flagMaxY) are passed last, after the warzone config. The
        // attacker ProtectionFlags come before the defender ones, and each is ordered build,
        // chest, interact.
        this.warConfig = new WarConfig(warEnabled, warType, flagDurationSeconds, maxActiveFlags, maxTownActiveFlags, alliesCanHelpAttack, nationCanHelpAttack, canRecaptureTerritory, recapturedTerritoriesRequireAnnexing, warTaxRate, useWarWhitelist, warWhitelist, useWarBlacklist, warBlacklist, canLeaveTownDuringWar, canJoinTownDuringWar, canLeaveAllianceDuringWar, canLeaveNationDuringWar, canTransferTownDuringWar, canCreateTownDuringWar, canDestroyTownDuringWar, new ProtectionFlags(attackerBuild, attackerChest, attackerInteract), new ProtectionFlags(defenderBuild, defenderChest, defenderInteract), restrictExplosions, onlyAllowExplosionsDuringWar, warAnnexConfig, warCoreCaptureConfig, new WarzoneConfig(warzoneEnabled, warzoneFlagTimerMultiplier), flagRequiresSky, flagMinY, flagMaxY);
        // The player values go into PlayerPowerConfig, with reset-playtime-on-town-change read
        // inline, while power.town.initial is read inline as PowerConfig's second argument.
        double playerInitialPower = this.plugin.getConfig().getDouble("power.player.initial", 5.0d);
        int minutesPerPower = this.plugin.getConfig().getInt("power.player.minutes-per-power", 60);
        this.powerConfig = new PowerConfig(new PlayerPowerConfig(playerInitialPower, minutesPerPower, this.plugin.getConfig().getBoolean("power.player.reset-playtime-on-town-change", false)), this.plugin.getConfig().getDouble("power.town.initial", 10.0d));
        // Builds the income map from the direct children of globalResources.income only
        // (getKeys(false)), so sections nested below a resource name are not walked. The
        // LinkedHashMap keeps the file's key order, and its starting capacity comes from the key
        // count but is never below 16. Each value goes through getDouble, so a whole number such
        // as 3 is stored as 3.0, and a value that is not a number does not throw.
        ConfigurationSection configurationSection = this.plugin.getConfig().getConfigurationSection("globalResources.income");
        Map map = null;
        Set keys = configurationSection != null ? configurationSection.getKeys(false) : null;
        if (keys != null) {
            Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keys, 10)), 16));
            for (Object key : keys) {
                String resourceName = (String) key;
                linkedHashMap.put(resourceName, configurationSection.getDouble(resourceName));
            }
            map = linkedHashMap;
        }
        // A missing income section gives an empty map rather than null, which matters because
        // GlobalResourcesConfig rejects a null map.
        if (map == null) {
            map = MapsKt.emptyMap();
        }
        ConfigurationSection oreSection = this.plugin.getConfig().getConfigurationSection("globalResources.ore");
        // Ore entries keep their raw values through getValues(false). Numbers, strings and lists
        // pass through unconverted, and a nested block appears as a ConfigurationSection object,
        // so the map can hold mixed types.
        Map values = oreSection != null ? oreSection.getValues(false) : null;
        if (values == null) {
            values = MapsKt.emptyMap();
        }
        this.globalResources = new GlobalResourcesConfig(map, values);
        boolean miningEnabled = this.plugin.getConfig().getBoolean("mining.enabled", true);
        boolean preventPlayerPlacedExploit = this.plugin.getConfig().getBoolean("mining.prevent-player-placed-exploit", true);
        boolean allowMiningInWilderness = this.plugin.getConfig().getBoolean("mining.allowMiningInWilderness", true);
        boolean allowMiningInCaptured = this.plugin.getConfig().getBoolean("mining.allowMiningInCaptured", true);
        boolean allowMiningInNationTowns = this.plugin.getConfig().getBoolean("mining.allowMiningInNationTowns", true);
        boolean allowMiningInAllyTowns = this.plugin.getConfig().getBoolean("mining.allowMiningInAllyTowns", true);
        // Source block names are kept as given: the list is empty when the key is missing, and no
        // name is validated here.
        List stringList3 = this.plugin.getConfig().getStringList("mining.source-blocks");
        Intrinsics.checkNotNullExpressionValue(stringList3, "");
        this.miningConfig = new MiningConfig(miningEnabled, preventPlayerPlacedExploit, allowMiningInWilderness, allowMiningInCaptured, allowMiningInNationTowns, allowMiningInAllyTowns, stringList3);
        // The default interval is 1440 minutes, i.e. 24 hours; keep-max, default 7, is read inline
        // as the third BackupConfig argument.
        boolean backupsEnabled = this.plugin.getConfig().getBoolean("backups.enabled", true);
        int backupsIntervalMinutes = this.plugin.getConfig().getInt("backups.interval-minutes", 1440);
        this.backupConfig = new BackupConfig(backupsEnabled, backupsIntervalMinutes, this.plugin.getConfig().getInt("backups.keep-max", 7));
        // Export targets come from one of two sources, chosen by whether web-export.files exists.
        // A files section that exists but is empty still takes the first branch and leaves the map
        // empty, so the folder-name fallback is not used.
        boolean webExportEnabled = this.plugin.getConfig().getBoolean("web-export.enabled", false);
        int webExportIntervalMinutes = this.plugin.getConfig().getInt("web-export.interval-minutes", 15);
        ConfigurationSection filesSection = this.plugin.getConfig().getConfigurationSection("web-export.files");
        // Insertion-ordered map from export name to its file settings; it may stay empty.
        Map linkedHashMap2 = new LinkedHashMap();
        if (filesSection != null) {
            for (String fileName : filesSection.getKeys(false)) {
                // A child that is not itself a section, such as a plain scalar under files, gives
                // null here and is skipped.
                ConfigurationSection fileSection = filesSection.getConfigurationSection(fileName);
                if (fileSection != null) {
                    // enabled defaults to true, so an entry that gives only a path is stored as
                    // enabled.
                    boolean fileEnabled = fileSection.getBoolean("enabled", true);
                    String filePath = fileSection.getString("path", "");
                    // Entries whose path is missing or empty are dropped entirely rather than
                    // stored with an empty path.
                    if (filePath != null && filePath.length() > 0) {
                        Intrinsics.checkNotNull((Object) fileName);
                        linkedHashMap2.put(fileName, new WebExportFileConfig(fileEnabled, filePath));
                    }
                }
            }
        } else {
            // Without file sections, export into the given folder inside dynmap's web directory
            String folderName = this.plugin.getConfig().getString("web-export.folder-name");
            if (folderName != null) {
                // getPlugin returns null when no plugin named dynmap is loaded, and the null-safe
                // chain below then skips the fallback.
                Plugin dynmapPlugin = this.plugin.getServer().getPluginManager().getPlugin("dynmap");
                File dataFolder = dynmapPlugin != null ? dynmapPlugin.getDataFolder() : null;
                // The target is built from the parent of dynmap's data folder: a data folder of
                // plugins/dynmap with folder-name maps gives the path plugins/web/maps.
                File parentFile = dataFolder != null ? dataFolder.getParentFile() : null;
                if (parentFile != null) {
                    File webFolder = new File(parentFile, "web");
                    String path = new File(webFolder, folderName).getPath();
                    Intrinsics.checkNotNull((Object) path);
                    // Both the world and towns entries are created enabled and share the same
                    // folder path.
                    linkedHashMap2.put("world", new WebExportFileConfig(true, path));
                    linkedHashMap2.put("towns", new WebExportFileConfig(true, path));
                }
            }
        }
        this.webExportConfig = new WebExportConfig(webExportEnabled, webExportIntervalMinutes, linkedHashMap2);
        boolean oreDeletionEnabled = this.plugin.getConfig().getBoolean("ore-deletion.enabled", false);
        int oreDeletionRadius = this.plugin.getConfig().getInt("ore-deletion.radius", 5);
        // blocks-to-replace stays a list of block names, and an absent key gives an empty list.
        List stringList4 = this.plugin.getConfig().getStringList("ore-deletion.blocks-to-replace");
        Intrinsics.checkNotNullExpressionValue(stringList4, "");
        String replacementBlock = this.plugin.getConfig().getString("ore-deletion.replacement-block", "STONE");
        Intrinsics.checkNotNull((Object) replacementBlock);
        // Read as a long count of server ticks; the default of 10 ticks is half a second at the
        // standard 20 ticks per second.
        long checkIntervalTicks = this.plugin.getConfig().getLong("ore-deletion.check-interval-ticks", 10L);
        boolean removePlayerPlaced = this.plugin.getConfig().getBoolean("ore-deletion.remove-player-placed", true);
        this.oreDeletionConfig = new OreDeletionConfig(oreDeletionEnabled, oreDeletionRadius, stringList4, replacementBlock, checkIntervalTicks, removePlayerPlaced);
        // Port settings mix locals with values read inline inside the PortConfig call, and the
        // argument order follows the read order.
        boolean portsEnabled = this.plugin.getConfig().getBoolean("ports.enabled", true);
        int maxPerTown = this.plugin.getConfig().getInt("ports.max-per-town", 3);
        boolean requireWater = this.plugin.getConfig().getBoolean("ports.require-water", true);
        // sea-level and structure.start-y both default to 62 but are separate keys, so changing
        // one does not move the other.
        int seaLevel = this.plugin.getConfig().getInt("ports.sea-level", 62);
        boolean mustBeInBoatForWarp = this.plugin.getConfig().getBoolean("ports.must-be-in-boat-for-warp", false);
        double notInBoatPriceMultiplier = this.plugin.getConfig().getDouble("ports.not-in-boat-price-multiplier", 1.0d);
        int structureHeight = this.plugin.getConfig().getInt("ports.structure.height", 5);
        int structureStartY = this.plugin.getConfig().getInt("ports.structure.start-y", 62);
        int protectionRadius = this.plugin.getConfig().getInt("ports.structure.protection-radius", 10);
        String mainBlock = this.plugin.getConfig().getString("ports.structure.main-block", "BEDROCK");
        Intrinsics.checkNotNull((Object) mainBlock);
        String beaconBlock = this.plugin.getConfig().getString("ports.structure.beacon-block", "BEACON");
        Intrinsics.checkNotNull((Object) beaconBlock);
        // PermissionsConfig gets eight booleans: the four canXUsePort flags, then the four
        // canTownsOverrideX flags, each group ordered neutral, ally, nation towns, enemy.
        this.portsConfig = new PortConfig(portsEnabled, maxPerTown, requireWater, seaLevel, mustBeInBoatForWarp, notInBoatPriceMultiplier, structureHeight, structureStartY, protectionRadius, mainBlock, beaconBlock, this.plugin.getConfig().getInt("ports.warp-timer-seconds", 30), this.plugin.getConfig().getBoolean("ports.pricing-enabled", false), new PermissionsConfig(this.plugin.getConfig().getBoolean("ports.permissions.canNeutralUsePort", false), this.plugin.getConfig().getBoolean("ports.permissions.canAllyUsePort", true), this.plugin.getConfig().getBoolean("ports.permissions.canNationTownsUsePort", true), this.plugin.getConfig().getBoolean("ports.permissions.canEnemyUsePort", false), this.plugin.getConfig().getBoolean("ports.permissions.canTownsOverrideNeutral", true), this.plugin.getConfig().getBoolean("ports.permissions.canTownsOverrideAlly", true), this.plugin.getConfig().getBoolean("ports.permissions.canTownsOverrideNationTowns", true), this.plugin.getConfig().getBoolean("ports.permissions.canTownsOverrideEnemy", true)));
    }
}

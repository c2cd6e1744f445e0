/*
 * Loads the plugin's YAML settings into typed properties, upgrades older config files on disk and
 * keeps per-town PvP toggle cooldowns in memory. Construction writes the bundled config if none
 * exists and then runs loadConfig. loadConfig reloads the file, calls updateConfigFile when the
 * stored config_version is older than CURRENT_CONFIG_VERSION, and then reads every key with a
 * fallback default. updateConfigFile works on raw text lines and appends top-level sections found
 * in the bundled default but missing from the user's file. The PvP methods share the lastPvpToggle
 * map and pvpToggleCooldown, and a reload leaves the map intact.
 */
package org.bratemex.burlant.managers

import org.bratemex.burlant.BurlanT

/**
 * Most properties have private setters, so only loadConfig changes them. The war fields from
 * warFlagCaptureTime through warEnemyCanInteract have public setters, and any change made by other
 * code lasts only until the next load overwrites it.
 */
class ConfigManager(private val plugin: BurlanT) {
    /**
     * Cooldown in seconds. canTogglePvp multiplies it by 1000 to compare against millisecond
     * timestamps, and getPvpCooldownRemaining subtracts whole elapsed seconds from it.
     */
    private var pvpToggleCooldown = 300
    /**
     * Maps a town id to the System.currentTimeMillis value of its last recorded toggle. It lives
     * only in memory, and loadConfig never clears it.
     */
    private val lastPvpToggle = mutableMapOf<Int, Long>()

    /**
     * Read by updateTownPvPStates, which only acts when this is true.
     */
    var forcePvpEnabled = false
        private set
    /**
     * The economy type and item strings are stored uppercased, so "vault" in the file becomes
     * "VAULT" here.
     */
    var townEconomyType: String = "VAULT"
        private set
    var townEconomyItem: String = "DIAMOND"
        private set
    var nationEconomyType: String = "VAULT"
        private set
    var nationEconomyItem: String = "DIAMOND"
        private set
    var adminOnlyEnemies = false
        private set
    var townInitialPower: Int = 50
        private set
    var playerMaxPower: Int = 100
        private set
    var powerGainInterval: Int = 3600
        private set
    var powerGainAmount: Int = 5
        private set
    var unclaimPenaltyMultiplier: Double = 2.0
        private set
    var penaltyRegrowInterval: Int = 300
        private set
    var penaltyRegrowAmount: Int = 1
        private set
    var upkeepEnabled: Boolean = true
        private set
    var upkeepInterval: Int = 60
        private set
    var upkeepCostMultiplier: Double = 0.1
        private set
    var upkeepSaveInterval: Int = 300
        private set
    var incomeInterval: Int = 3600
        private set
    var incomeSaveInterval: Int = 300
        private set
    /**
     * These war settings have public setters, unlike the fields around them.
     */
    var warFlagCaptureTime: Int = 60
    var warFlagRequiresSky: Boolean = true
    var warFlagBossBarRange: Double = 50.0
    var maxWarFlags: Int  = 3
    var warAllowEnemyInteract: Boolean = false
    var warFlagMaxPerTown: Int = 5
    var warAddToTownPower: Boolean = false
    var warEnemyCanBuild: Boolean = true
    var warEnemyCanBreak: Boolean = true
    var warEnemyCanInteract: Boolean = false
    var warRequireCoreChunk: Boolean = true
        private set
    var warNationMembersCanPlaceFlags: Boolean = true
        private set
    var warAllyTownsCanPlaceFlags: Boolean = false
        private set

    var nationUpkeepEnabled: Boolean = false
        private set
    var nationUpkeepMultiplier: Double = 2.0
        private set
    var nationUpkeepInterval: Int = 86400
        private set
    var nationUpkeepSaveInterval: Int = 300
        private set
    var resetPowerOnTownCreate = true
        private set
    var resetPowerOnTownLeave = true
        private set
    var resetPowerOnTownKick = true
        private set
    var resetPowerOnTownDelete = true
        private set
    var resetPowerOnTownJoin = true
        private set
    var chatEnabled = true
        private set
    var townChatEnabled = true
        private set
    var nationChatEnabled = true
        private set
    var allyChatEnabled = true
        private set
    var localChatEnabled = true
        private set
    var localChatRadius = 100
        private set
    var rolesEnabled = true
        private set
    var maxRolesPerTown = 5
        private set
    var useTownColors = true
        private set
    var defaultTownColor = "&a"
        private set
    var nationColor = "&6"
        private set
    var miningEnabled = true
        private set
    var miningPlayerPlaced = false
        private set
    /**
     * Keyed by the direct child names under mining.rewards, and each value is that child's weight,
     * or 1 when the weight is absent.
     */
    var miningRewards = mapOf<String, Int>()
        private set
    var originalBlockWeight = 50
        private set
    /**
     * Same keys as miningRewards, holding each child's amount, which also defaults to 1.
     */
    var miningRewardAmounts = mapOf<String, Int>()
        private set
    var oreRemovalEnabled = false
        private set
    var oreRemovalBlocksPerTick = 50
        private set
    /**
     * Block names are uppercased and collected into a set, so entries that differ only by case
     * collapse into one.
     */
    var oreRemovalBlocks = setOf<String>()
        private set
    var oreRemovalScanRadius = 2
        private set
    var oreRemovalScanInterval = 20L
        private set
    var spawnDelay = 10
        private set
    var backupEnabled = true
        private set
    var backupInterval = 3600
        private set
    var maxBackups = 10
        private set
    var backupDirectory = "backups"
        private set
    var blockglitchPreventionEnabled = true
        private set
    var blockglitchMaxAttempts = 2
        private set
    var blockglitchTrackTime = 5000L
        private set
    var blockglitchPunishmentDuration = 20L
        private set
    var blockglitchErrorCooldown = 5000L
        private set
    var dummyTestFeatureFlag: Boolean = false
        private set
    var dummyTestValue: Int = 0
        private set
    var dummyTestSubFeature: String = ""
        private set
    var dummyTestNumericList: List<Int> = emptyList()
        private set

    /**
     * The version that updateConfigFile writes into the file, and the version that older configs
     * are compared against.
     */
    private val CURRENT_CONFIG_VERSION = "0.7.0"
    /**
     * Holds the version read at the last load. After a migration it keeps the old value, because
     * it is not read again once the file is rewritten.
     */
    var currentConfigVersion = "0.0.0"  // Default version for old configs
        private set

    data class CapturedControlConfig(
        val enabled: Boolean,
        val requirePowerForAnnex: Boolean,
        val capturerCanInteract: Boolean,
        val resourceSharing: ResourceSharingConfig
    )

    data class ResourceSharingConfig(
        val enabled: Boolean,
        val capturerPercentage: Int
    )

    data class WarConfig(
        val capturedControl: CapturedControlConfig
    )

    /**
     * These defaults match the fallbacks passed in loadConfig. loadConfig replaces the whole
     * object on each load instead of changing nested fields.
     */
    var warConfig = WarConfig(
        CapturedControlConfig(
            enabled = true,
            requirePowerForAnnex = true,
            capturerCanInteract = true,
            resourceSharing = ResourceSharingConfig(
                enabled = true,
                capturerPercentage = 50
            )
        )
    )
        private set

    /**
     * saveDefaultConfig copies the bundled config.yml only when no file exists yet, so a user's
     * edits are kept. loadConfig then fills every property before the object is used.
     */
    init {
        plugin.saveDefaultConfig()
        loadConfig()
    }

    /**
     * Every value is read from plugin.config as it was loaded at the top of this method. If
     * updateConfigFile rewrites the file here, the added sections are read only on the next
     * reload.
     */
    private fun loadConfig() {
        plugin.reloadConfig()

        // Check config version
        currentConfigVersion = plugin.config.getString("config_version", "0.0.0") ?: "0.0.0"
        // Only a -1 result triggers a migration, while equal or newer versions leave the file
        // alone. For example, "0.6.2" against "0.7.0" gives -1, so the file is updated.
        when (compareVersions(currentConfigVersion, CURRENT_CONFIG_VERSION)) {
            -1 -> {
                // Current config is older, perform necessary migrations
                updateConfigFile()
            }
        }

        pvpToggleCooldown = plugin.config.getInt("pvp_toggle_cooldown", 300)
        forcePvpEnabled = plugin.config.getBoolean("force_pvp_enabled", false)

        townEconomyType = plugin.config.getString("economy.town.type", "VAULT")?.uppercase() ?: "VAULT"
        townEconomyItem = plugin.config.getString("economy.town.item", "DIAMOND")?.uppercase() ?: "DIAMOND"
        nationEconomyType = plugin.config.getString("economy.nation.type", "VAULT")?.uppercase() ?: "VAULT"
        nationEconomyItem = plugin.config.getString("economy.nation.item", "DIAMOND")?.uppercase() ?: "DIAMOND"
        adminOnlyEnemies = plugin.config.getBoolean("relations.admin_only_enemies", false)
        townInitialPower = plugin.config.getInt("power.town_initial_power", 50)
        playerMaxPower = plugin.config.getInt("power.player_max_power", 100)
        powerGainInterval = plugin.config.getInt("power.power_gain_interval", 3600)
        powerGainAmount = plugin.config.getInt("power.power_gain_amount", 5)
        unclaimPenaltyMultiplier = plugin.config.getDouble("power.unclaim_penalty_multiplier", 2.0)
        penaltyRegrowInterval = plugin.config.getInt("power.penalty_regrow_interval", 300)
        penaltyRegrowAmount = plugin.config.getInt("power.penalty_regrow_amount", 1)
        upkeepEnabled = plugin.config.getBoolean("upkeep.enabled", true)
        upkeepInterval = plugin.config.getInt("upkeep.interval", 60)
        upkeepCostMultiplier = plugin.config.getDouble("upkeep.cost_multiplier", 0.1)
        upkeepSaveInterval = plugin.config.getInt("upkeep.save_interval", 300)
        incomeInterval = plugin.config.getInt("income.interval", 3600)
        incomeSaveInterval = plugin.config.getInt("income.save_interval", 300)
        warFlagCaptureTime = plugin.config.getInt("war.flag_capture_time", 60)
        warFlagRequiresSky = plugin.config.getBoolean("war.require_sky", true)
        warFlagBossBarRange = plugin.config.getDouble("war.boss_bar_range", 50.0)
        maxWarFlags = plugin.config.getInt("war.max_flags", 3)
        warAllowEnemyInteract = plugin.config.getBoolean("war.allow_enemy_interact", false)
        warFlagMaxPerTown = plugin.config.getInt("war.flag.max_flags_per_town", 5)
        warAddToTownPower = plugin.config.getBoolean("war.flag.add_to_town_power", false)
        warEnemyCanBuild = plugin.config.getBoolean("war.territory.enemy_can_build", true)
        warEnemyCanBreak = plugin.config.getBoolean("war.territory.enemy_can_break", true)
        warEnemyCanInteract = plugin.config.getBoolean("war.territory.enemy_can_interact", false)
        warRequireCoreChunk = plugin.config.getBoolean("war.require_core_chunk", true)
        warNationMembersCanPlaceFlags = plugin.config.getBoolean("war.permissions.nation_members_can_place_flags", true)
        warAllyTownsCanPlaceFlags = plugin.config.getBoolean("war.permissions.ally_towns_can_place_flags", false)
        nationUpkeepEnabled = plugin.config.getBoolean("upkeep.nation.enabled", false)
        nationUpkeepMultiplier = plugin.config.getDouble("upkeep.nation.multiplier", 2.0)
        nationUpkeepInterval = plugin.config.getInt("upkeep.nation.interval", 86400)
        nationUpkeepSaveInterval = plugin.config.getInt("upkeep.nation.save_interval", 300)
        resetPowerOnTownCreate = plugin.config.getBoolean("power.reset_on.town_create", true)
        resetPowerOnTownLeave = plugin.config.getBoolean("power.reset_on.town_leave", true)
        resetPowerOnTownKick = plugin.config.getBoolean("power.reset_on.town_kick", true)
        resetPowerOnTownDelete = plugin.config.getBoolean("power.reset_on.town_delete", true)
        resetPowerOnTownJoin = plugin.config.getBoolean("power.reset_on.town_join", true)
        chatEnabled = plugin.config.getBoolean("chat.enabled", true)
        townChatEnabled = plugin.config.getBoolean("chat.commands.town_chat", true)
        nationChatEnabled = plugin.config.getBoolean("chat.commands.nation_chat", true)
        allyChatEnabled = plugin.config.getBoolean("chat.commands.ally_chat", true)
        localChatEnabled = plugin.config.getBoolean("chat.commands.local_chat", true)
        localChatRadius = plugin.config.getInt("chat.local_chat_radius", 100)
        rolesEnabled = plugin.config.getBoolean("roles.enabled", true)
        maxRolesPerTown = plugin.config.getInt("roles.max_roles_per_town", 5)
        useTownColors = plugin.config.getBoolean("chat.prefixes.use_town_colors", true)
        defaultTownColor = plugin.config.getString("chat.prefixes.default_town_color", "&a") ?: "&a"
        nationColor = plugin.config.getString("chat.prefixes.nation_color", "&6") ?: "&6"
        miningEnabled = plugin.config.getBoolean("mining.enabled", true)
        miningPlayerPlaced = plugin.config.getBoolean("mining.player_placed", false)
        originalBlockWeight = plugin.config.getInt("mining.original_block_weight", 50)
        // When mining.rewards is absent, this section is null and both reward maps become empty.
        val rewardsSection = plugin.config.getConfigurationSection("mining.rewards")
        // getKeys(false) returns only direct children. For example, a key DIAMOND with weight 10
        // and no amount gives weight 10 here and amount 1 in miningRewardAmounts.
        miningRewards = rewardsSection?.let { rewards ->
            rewards.getKeys(false).associateWith { rewards.getInt("$it.weight", 1) }
        } ?: mapOf()
        miningRewardAmounts = rewardsSection?.let { rewards ->
            rewards.getKeys(false).associateWith { rewards.getInt("$it.amount", 1) }
        } ?: mapOf()
        oreRemovalEnabled = plugin.config.getBoolean("ore_removal.enabled", false)
        oreRemovalBlocksPerTick = plugin.config.getInt("ore_removal.blocks_per_tick", 50)
        // An absent list gives an empty list, so oreRemovalBlocks becomes an empty set.
        oreRemovalBlocks = plugin.config.getStringList("ore_removal.blocks")
            .map { it.uppercase() }.toSet()
        oreRemovalScanRadius = plugin.config.getInt("ore_removal.scan_radius", 2)
        oreRemovalScanInterval = plugin.config.getLong("ore_removal.scan_interval", 20L)
        spawnDelay = plugin.config.getInt("spawn.delay", 10)
        backupEnabled = plugin.config.getBoolean("backup.enabled", true)
        backupInterval = plugin.config.getInt("backup.interval", 3600)
        maxBackups = plugin.config.getInt("backup.max_backups", 10)
        backupDirectory = plugin.config.getString("backup.directory", "backups") ?: "backups"
        blockglitchPreventionEnabled = plugin.config.getBoolean("protection.blockglitch.enabled", true)
        blockglitchMaxAttempts = plugin.config.getInt("protection.blockglitch.max_attempts", 2)
        blockglitchTrackTime = plugin.config.getLong("protection.blockglitch.track_time", 5000L)
        blockglitchPunishmentDuration = plugin.config.getLong("protection.blockglitch.punishment_duration", 20L)
        blockglitchErrorCooldown = plugin.config.getLong("protection.blockglitch.error_cooldown", 5000L)
        dummyTestFeatureFlag = plugin.config.getBoolean("dummy_test.feature_flag", false)
        dummyTestValue = plugin.config.getInt("dummy_test.test_value", 0)
        dummyTestSubFeature = plugin.config.getString("dummy_test.nested_config.sub_feature", "") ?: ""
        dummyTestNumericList = plugin.config.getIntegerList("dummy_test.nested_config.numeric_list")
        // The war settings are built as a fresh immutable tree and assigned in one step.
        warConfig = WarConfig(
            capturedControl = CapturedControlConfig(
                enabled = plugin.config.getBoolean("war.captured_control.enabled", true),
                requirePowerForAnnex = plugin.config.getBoolean("war.captured_control.require_power_for_annex", true),
                capturerCanInteract = plugin.config.getBoolean("war.captured_control.capturer_can_interact", true),
                resourceSharing = ResourceSharingConfig(
                    enabled = plugin.config.getBoolean("war.captured_control.resource_sharing.enabled", true),
                    capturerPercentage = plugin.config.getInt("war.captured_control.resource_sharing.capturer_percentage", 50)
                )
            )
        )

    }

    /**
     * Merges by matching text lines rather than parsing YAML. Only top-level keys written as
     * "name:" with nothing after the colon count as sections, so missing top-level scalar keys
     * such as "force_pvp_enabled: false" are never added. Existing lines and comments stay where
     * they are.
     */
    private fun updateConfigFile() {
        val configFile = plugin.dataFolder.resolve("config.yml")
        // If the jar has no bundled config.yml, the method returns without writing, and the old
        // version stays in the file. The migration is then tried again on every load.
        val defaultConfigStream = plugin.getResource("config.yml") ?: return

        val currentConfig = configFile.readText()
        val defaultConfig = defaultConfigStream.bufferedReader().use { it.readText() }

        // Prepare the configuration update logic
        val currentConfigLines = currentConfig.lines().toMutableList()
        val defaultConfigLines = defaultConfig.lines()

        // Remove old config_version
        currentConfigLines.removeIf { it.trim().startsWith("config_version:") }

        // Insert new config_version before the first non-comment line
        val insertIndex = currentConfigLines.indexOfFirst { !it.trim().startsWith("#") }
            .let { if (it < 0) currentConfigLines.size else it }
        currentConfigLines.add(insertIndex, "config_version: $CURRENT_CONFIG_VERSION")

        // Process missing configurations
        val defaultSections = defaultConfigLines.mapIndexedNotNull { index, line ->
            if (line.trim().matches(Regex("^[a-zA-Z_-]+:$")) &&
                !line.startsWith("#") && !line.startsWith(" ")
            ) {
                index to line.trim().removeSuffix(":")
            } else null
        }

        // A section counts as present if any line, at any indentation, starts with "name:" after
        // trimming. A nested key with the same name therefore also stops the section from being
        // added.
        val missingConfigs = defaultSections.filter { (_, sectionName) ->
            !currentConfigLines.any { line -> line.trim().startsWith("$sectionName:") }
        }

        if (missingConfigs.isNotEmpty()) {
            // The embedded "\n" becomes an extra blank line in the output, because the lines are
            // later joined with "\n".
            currentConfigLines.add("\n# Automatically added missing configurations")
            // Each missing section is appended at the end of the file. Its body is every following
            // default line that is indented or blank, up to the next unindented line, with its
            // indentation kept when it is written.
            missingConfigs.forEach { (index, sectionName) ->
                val sectionContent = defaultConfigLines
                    .drop(index + 1)
                    .takeWhile { it.startsWith(" ") || it.trim().isEmpty() }
                    .map { it.trimEnd() }

                // The header is written back unindented, which matches the top-level form it was
                // found in.
                currentConfigLines.add("$sectionName:")
                currentConfigLines.addAll(sectionContent)
            }
        }

        // Write the updated configuration file
        configFile.writeText(currentConfigLines.joinToString("\n"))
    }

    /**
     * Compares versions number by number from the left and returns -1, 0 or 1. A missing part
     * counts as 0, and so does a part that is not a number. For example, "0.7" against "0.7.0"
     * gives 0, "0.10.0" against "0.7.0" gives 1, and "1.0-beta" is read as 1.0.
     */
    private fun compareVersions(v1: String, v2: String): Int {
        val v1Parts = v1.split(".").map { it.toIntOrNull() ?: 0 }
        val v2Parts = v2.split(".").map { it.toIntOrNull() ?: 0 }

        for (i in 0 until maxOf(v1Parts.size, v2Parts.size)) {
            val v1Part = v1Parts.getOrNull(i) ?: 0
            val v2Part = v2Parts.getOrNull(i) ?: 0
            when {
                v1Part < v2Part -> return -1
                v1Part > v2Part -> return 1
            }
        }
        return 0
    }

    /**
     * A town that has never toggled uses 0L as its last toggle time, so the elapsed time is huge
     * and the result is true. With the default 300 seconds, the town needs 300000 ms since its
     * last recorded toggle.
     */
    fun canTogglePvp(townId: Int): Boolean {
        val lastToggle = lastPvpToggle[townId] ?: 0L
        return System.currentTimeMillis() - lastToggle >= pvpToggleCooldown * 1000
    }

    /**
     * Callers must call this after a toggle succeeds, because canTogglePvp only checks and records
     * nothing.
     */
    fun updatePvpToggle(townId: Int) {
        lastPvpToggle[townId] = System.currentTimeMillis()
    }

    /**
     * Returns whole seconds and truncates any fraction. For example, a toggle 120.9 s ago with a
     * 300 s cooldown gives 180. Unknown towns get 0, and the result never goes below 0.
     */
    fun getPvpCooldownRemaining(townId: Int): Int {
        val lastToggle = lastPvpToggle[townId] ?: return 0
        val elapsed = (System.currentTimeMillis() - lastToggle) / 1000
        return (pvpToggleCooldown - elapsed).toInt().coerceAtLeast(0)
    }

    /**
     * Reads mining.blocks from the live plugin.config on every call instead of a cached field, and
     * the match is exact and case-sensitive. It is always false when no rewards were loaded.
     */
    fun isRewardableBlock(blockType: String): Boolean {
        return miningRewards.isNotEmpty() && plugin.config.getStringList("mining.blocks").contains(blockType)
    }

    /**
     * An item with no configured amount gets 1.
     */
    fun getMiningRewardAmount(item: String): Int {
        return miningRewardAmounts[item] ?: 1
    }

    fun isMiningEnabled(): Boolean = miningEnabled

    fun isMiningPlayerPlacedAllowed(): Boolean = miningPlayerPlaced

    /**
     * loadConfig reloads the file again itself, and the PvP cooldown map survives the reload.
     */
    fun reloadConfig() {
        plugin.reloadConfig()
        loadConfig()
    }

    /**
     * Only forces PvP on. When forcePvpEnabled is false nothing changes, so towns keep their
     * current states. Towns are saved once, after all of them are updated.
     */
    fun updateTownPvPStates() {
        if (forcePvpEnabled) {
            plugin.townManager.getAllTowns().forEach { town ->
                town.pvpEnabled = true
            }
            plugin.townManager.saveTowns()
        }
    }
}

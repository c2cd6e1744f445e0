/*
 * Explains the protection against pillaring up in claimed land, mixing fixed prose with live
 * values from the block-glitch section of the town protection config. Display fetches that config
 * section first. It then builds one ordered component list, fills the status line and the three
 * punishment bullets from the config, and passes the list to the guide messenger.
 */
package org.bratemex.burlant.guide;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.BlockGlitchPreventionConfig;

import org.bratemex.burlant.messaging.GuideMessages;

/**
 * Block Glitch Prevention Page
 */
public final class BlockGlitchPage implements GuidePage {

    /**
     * Reads nothing from the viewer, so every sender gets identical output for the same config.
     */
    @Override
    public void display(CommandSender viewer) {
        // Fetched on each call rather than cached in a field, so the page reflects whatever config
        // object the manager holds when the viewer opens it. The chain assumes the plugin instance
        // and every nested section are already initialized.
        BlockGlitchPreventionConfig config = BurlanT.Companion.getInstance().getConfigManager().getTownConfig().getProtection().getBlockGlitch();

        // The status phrase switches between a green "enabled" and a red "disabled" on the enabled
        // flag. Numbers are rendered with String.valueOf, so a failure threshold of 5 and a
        // duration of 30 read as "5 attempts" and "30 seconds". An empty effect name prints "None"
        // rather than leaving the bullet blank.
        GuideMessages.GuideMessenger.sendPage(viewer, "Guide - Block Glitch Prevention", kotlin.collections.CollectionsKt.listOf(
                Component.text("This page explains the server's system to prevent players from glitching upwards by placing blocks under themselves in claimed territories.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("System Status", NamedTextColor.YELLOW)),
                Component.text("The block glitch prevention system is currently ", NamedTextColor.GRAY)
                        .append(config.getEnabled() ? Component.text("enabled", NamedTextColor.GREEN) : Component.text("disabled", NamedTextColor.RED))
                        .append(Component.text(".", NamedTextColor.GRAY)),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("How it Works", NamedTextColor.YELLOW)),
                Component.text("The system detects when a player repeatedly fails to place a block while looking down and moving upwards. This is a common method for glitching through ceilings or creating 'nerd poles' unfairly.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Punishment", NamedTextColor.YELLOW)),
                Component.text("If a player exceeds the configured number of failed attempts, they will be punished.", NamedTextColor.GRAY),
                Component.text("   • Failures for Punishment: ", NamedTextColor.DARK_GRAY).append(Component.text(String.valueOf(config.getFailuresPerPunishment()), NamedTextColor.AQUA)).append(Component.text(" attempts", NamedTextColor.GRAY)),
                Component.text("   • Punishment Duration: ", NamedTextColor.DARK_GRAY).append(Component.text(String.valueOf(config.getPunishmentSeconds()), NamedTextColor.AQUA)).append(Component.text(" seconds", NamedTextColor.GRAY)),
                Component.text("   • Punishment Effect: ", NamedTextColor.DARK_GRAY).append(Component.text(config.getPunishmentEffect().isEmpty() ? "None" : config.getPunishmentEffect(), NamedTextColor.AQUA)),
                Component.text("A message will also be displayed on the player's screen.", NamedTextColor.GRAY)
        ));
    }
}

/*
 * Intercepts every asynchronous Paper chat event and routes it by the sender's mode from
 * ChatManager. Global messages pass through untouched for the server's normal broadcast. A
 * disabled mode rejects the message and resets the player to global. Any other mode cancels the
 * event, builds a prefixed component, sends it to each player chosen by getRecipients from town,
 * alliance, nation or distance data, and writes a plain-text copy to the console.
 */
package org.bratemex.burlant.chat;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bratemex.burlant.config.ChatSettings;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.data.ChatMode;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class PlayerChatListener implements Listener {
    private final ChatManager chatManager;
    private final TownManager townManager;
    private final NationManager nationManager;
    private final ConfigManager configManager;

    public PlayerChatListener(ChatManager chatManager, TownManager townManager, NationManager nationManager, ConfigManager configManager) {
        this.chatManager = chatManager;
        this.townManager = townManager;
        this.nationManager = nationManager;
        this.configManager = configManager;
    }

    /**
     * Each mode other than GLOBAL is checked against its own ChatSettings flag on every message,
     * so turning a mode off in config takes effect on the next message. A player still sitting in
     * that mode is moved out of it then.
     */
    @EventHandler
    public final void onPlayerChat(AsyncChatEvent event) {
        boolean enabled;
        Player player = event.getPlayer();
        ChatMode mode = this.chatManager.getMode(player);
        ChatSettings config = this.configManager.getChatConfig();
        // GLOBAL can never be switched off. A mode with no branch here throws
        // NoWhenBranchMatchedException instead of being treated as enabled or disabled.
        switch (mode) {
            case GLOBAL:
                enabled = true;
                break;
            case TOWN:
                enabled = config.isTownEnabled();
                break;
            case ALLY:
                enabled = config.isAllyEnabled();
                break;
            case NATION:
                enabled = config.isNationEnabled();
                break;
            case LOCAL:
                enabled = config.isLocalEnabled();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The rejected message is cancelled, not sent globally. The player must send it again
        // after being reset to GLOBAL. For TOWN the warning reads "Town chat is currently
        // disabled." in red.
        if (!enabled) {
            String modeName = mode.name().toLowerCase(Locale.ROOT);
            player.sendMessage(Component.text((modeName.length() > 0 ? String.valueOf(modeName.charAt(0)).toUpperCase(Locale.ROOT) + modeName.substring(1) : modeName) + " chat is currently disabled.", NamedTextColor.RED));
            this.chatManager.setMode(player, ChatMode.GLOBAL);
            event.setCancelled(true);
            return;
        }
        // Leaving the event uncancelled lets the server deliver a GLOBAL message with its own
        // formatting, so none of the prefix or console logic below applies to it.
        if (mode == ChatMode.GLOBAL) {
            return;
        }
        // Non-global modes are delivered manually to the computed recipients only.
        event.setCancelled(true);
        // The original message is used, ignoring any renderer changes. Its plain-text form only
        // feeds the console line, while players receive the component with its styling kept.
        Component message = event.originalMessage();
        String content = PlainTextComponentSerializer.plainText().serialize(message);
        // Recipients are computed per message from current town, nation and position data, so
        // membership or movement changes apply at once.
        Set<Player> recipients = this.getRecipients(player, mode);
        TextComponent component2;
        switch (mode) {
            case TOWN:
                component2 = Component.text("[Town] ", NamedTextColor.AQUA);
                break;
            case ALLY:
                component2 = Component.text("[Ally] ", NamedTextColor.GREEN);
                break;
            case NATION:
                component2 = Component.text("[Nation] ", NamedTextColor.GOLD);
                break;
            case LOCAL:
                component2 = Component.text("[Local] ", NamedTextColor.LIGHT_PURPLE);
                break;
            default:
                component2 = Component.empty();
                break;
        }
        TextComponent modeComponent = component2;
        // Players see the coloured mode tag, the sender's name and colon in gray, then the
        // message, for example "[Ally] <name>: hello".
        Component finalMessage = ((modeComponent.append(Component.text(player.getName(), NamedTextColor.GRAY))).append(Component.text(": ", NamedTextColor.GRAY))).append(message);
        // The sender is always in the set, so they see their own message even when no one else
        // qualifies.
        for (Player recipient : recipients) {
            recipient.sendMessage(finalMessage);
        }
        // The console line uses the raw enum name, such as "[LOCAL] <name>: hi", so console logs
        // can be told apart by mode.
        String consoleMessage = new StringBuilder().append('[').append(mode.name()).append("] ").append(player.getName()).append(": ").append(content).toString();
        Bukkit.getConsoleSender().sendMessage(consoleMessage);
    }

    /**
     * Starts from a mutable set holding only the sender and adds players according to the mode.
     * Being a set, a player reachable by several routes, such as a member of both the own and an
     * allied town, receives the message once. When the sender has no town, or no nation for
     * NATION, the result is the sender alone.
     */
    private final Set<Player> getRecipients(Player player, ChatMode mode) {
        Set recipients = SetsKt.mutableSetOf(new Player[]{player});
        switch (mode) {
            case GLOBAL:
                // This case returns a fresh set of all online players and does not use the
                // sender-seeded set.
                Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
                return CollectionsKt.toSet(onlinePlayers);
            case TOWN:
                // Town members are stored as names, so each is resolved with Bukkit.getPlayer.
                // Offline members resolve to null and are skipped.
                Town playerTown = this.townManager.getTownByMember(player.getName());
                if (playerTown != null) {
                    Iterable memberNames = playerTown.getAllMembers();
                    Collection onlineMembers = new ArrayList();
                    for (Object memberName : memberNames) {
                        Player onlineMember = Bukkit.getPlayer((String)memberName);
                        if (onlineMember != null) {
                            onlineMembers.add(onlineMember);
                        }
                    }
                    for (Object entry : onlineMembers) {
                        Player member = (Player)entry;
                        recipients.add(member);
                    }
                    break;
                }
                break;
            case ALLY:
                // ALLY reaches the sender's own town plus every town listed in its allies.
                Town allianceTown = this.townManager.getTownByMember(player.getName());
                if (allianceTown != null) {
                    Iterable memberNames = allianceTown.getAllMembers();
                    Collection onlineMembers = new ArrayList();
                    for (Object memberName : memberNames) {
                        Player onlineMember = Bukkit.getPlayer((String)memberName);
                        if (onlineMember != null) {
                            onlineMembers.add(onlineMember);
                        }
                    }
                    for (Object entry : onlineMembers) {
                        Player ownerMember = (Player)entry;
                        recipients.add(ownerMember);
                    }
                    // Ally entries are numeric town ids. An id that findTownById cannot resolve is
                    // silently dropped, and the remaining allies are still served.
                    Iterable allyIds = allianceTown.getAllies();
                    Collection allyTowns = new ArrayList();
                    for (Object allyId : allyIds) {
                        // Ids are read through Number so any boxed numeric type in the collection
                        // converts to an int.
                        int townId = ((Number)allyId).intValue();
                        Town allyTown = this.townManager.findTownById(townId);
                        if (allyTown != null) {
                            allyTowns.add(allyTown);
                        }
                    }
                    for (Object allyEntry : allyTowns) {
                        Town allyTownInstance = (Town)allyEntry;
                        Iterable allyMemberNames = allyTownInstance.getAllMembers();
                        Collection onlineAllyMembers = new ArrayList();
                        for (Object allyMemberName : allyMemberNames) {
                            Player onlineAllyMember = Bukkit.getPlayer((String)allyMemberName);
                            if (onlineAllyMember != null) {
                                onlineAllyMembers.add(onlineAllyMember);
                            }
                        }
                        for (Object entry : onlineAllyMembers) {
                            Player allyMember = (Player)entry;
                            recipients.add(allyMember);
                        }
                    }
                    break;
                }
                break;
            case NATION:
                // NATION needs two lookups: sender to town, then town to nation. If either is
                // null, the message reaches only the sender.
                Town senderTown = this.townManager.getTownByMember(player.getName());
                if (senderTown != null) {
                    Nation playerNation = this.nationManager.getNationByTown(senderTown);
                    if (playerNation != null) {
                        // The nation holds town ids rather than towns. Each id is resolved as in
                        // ALLY, and the online members of every resolved town are added.
                        Iterable memberTownIds = playerNation.getAllMemberTowns();
                        Collection nationTowns = new ArrayList();
                        for (Object memberTownId : memberTownIds) {
                            int id = ((Number)memberTownId).intValue();
                            Town townById = this.townManager.findTownById(id);
                            if (townById != null) {
                                nationTowns.add(townById);
                            }
                        }
                        for (Object townEntry : nationTowns) {
                            Town nationTown = (Town)townEntry;
                            Iterable nationMemberNames = nationTown.getAllMembers();
                            Collection onlineNationMembers = new ArrayList();
                            for (Object nationMemberName : nationMemberNames) {
                                Player onlineNationMember = Bukkit.getPlayer((String)nationMemberName);
                                if (onlineNationMember != null) {
                                    onlineNationMembers.add(onlineNationMember);
                                }
                            }
                            for (Object entry : onlineNationMembers) {
                                Player nationMember = (Player)entry;
                                recipients.add(nationMember);
                            }
                        }
                        break;
                    }
                    break;
                }
                break;
            case LOCAL:
                // The range is read from config on each message and compared inclusively. With a
                // range of 100, a player exactly 100 blocks away hears the message and one at
                // 100.5 does not. The sender, at distance 0, also passes the check.
                double range = this.configManager.getChatConfig().getLocalRange();
                Collection<? extends Player> onlinePlayers2 = Bukkit.getOnlinePlayers();
                for (Player candidate : onlinePlayers2) {
                    // Location.distance throws when the two locations are in different worlds, so
                    // it must stay behind the Intrinsics.areEqual check on the two worlds.
                    if (Intrinsics.areEqual(candidate.getWorld(), player.getWorld()) && candidate.getLocation().distance(player.getLocation()) <= range) {
                        recipients.add(candidate);
                    }
                }
                break;
            default:
                break;
        }
        return recipients;
    }
}

/*
 * Sets or removes one town's explicit rule for using this town's ports. The target town is looked
 * up by name, the player's own town is refused, and the action is lower-cased. allow and deny
 * first ask canOverride, which checks the server config for the relation between the two towns.
 * They then add the target to one set and remove it from the other, so the target ends up in
 * exactly one. clear removes it from both with no config check. TownManager saves only after an
 * action succeeds.
 */
package org.bratemex.burlant.port.warp;

import java.util.Locale;

import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.config.PermissionsConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * "/ports permission <TownName> <allow|deny|clear>": edits which other town may use this town's
 * ports, through the town's allowed and denied sets of town ids. The caller has checked the
 * MANAGE_PORT_PERMISSIONS permission.
 */
public final class PortPermissionCommand {
   private final BurlanT plugin;
   /**
    * Captured once at construction; plugin is kept for config and nation lookups on each call.
    */
   private final TownManager townManager;

   public PortPermissionCommand(BurlanT plugin) {
      this.plugin = plugin;
      this.townManager = plugin.getTownManager();
   }

   public final void execute(Player player, Town town, String[] args) {
      if (args.length < 2) {
         Messages.INSTANCE.sendError(player, "Ports", "Usage: /ports permission <TownName> <allow|deny|clear>");
         return;
      }
      // Only the first two arguments are read, so anything after the action is ignored.
      Town target = this.townManager.getTownByName(args[0]);
      if (target == null) {
         Messages.INSTANCE.sendError(player, "Ports", "Town '" + args[0] + "' not found.");
         return;
      }
      // Compared by id, not by name.
      if (target.getId() == town.getId()) {
         Messages.INSTANCE.sendError(player, "Ports", "You cannot set port permissions for your own town.");
         return;
      }
      // Locale.ROOT keeps the lower-casing independent of the server locale.
      String action = args[1].toLowerCase(Locale.ROOT);
      switch (action) {
         case "allow":
            // canOverride has already told the player why, so this returns without a further
            // message and without saving.
            if (!this.canOverride(player, target, town)) {
               return;
            }
            // Adding before removing leaves the target in the allowed set only, even if it was
            // denied before.
            town.getAllowedPortUsers().add(target.getId());
            town.getDeniedPortUsers().remove(target.getId());
            Messages.INSTANCE.sendSuccess(player, "Ports", "Town '" + target.getName() + "' is now allowed to use your ports.");
            break;
         case "deny":
            if (!this.canOverride(player, target, town)) {
               return;
            }
            town.getDeniedPortUsers().add(target.getId());
            town.getAllowedPortUsers().remove(target.getId());
            Messages.INSTANCE.sendSuccess(player, "Ports", "Town '" + target.getName() + "' is now denied from using your ports.");
            break;
         case "clear":
            // clear does not consult canOverride, so a town can drop its own rule even for a
            // relation it may not set.
            town.getAllowedPortUsers().remove(target.getId());
            town.getDeniedPortUsers().remove(target.getId());
            Messages.INSTANCE.sendSuccess(player, "Ports", "Cleared specific port permissions for '" + target.getName() + "'.");
            break;
         default:
            Messages.INSTANCE.sendError(player, "Ports", "Invalid action. Use 'allow', 'deny', or 'clear'.");
            return;
      }
      // One save covers the allow, deny and clear branches; the invalid-action branch returns
      // before reaching it.
      this.townManager.save();
   }

   /**
    * ports.permissions.canTownsOverride* decides whether a town may set its own rule for a user
    * town of that relation. The relation is taken from the user town's side, as the warp access
    * check does. Tells the player and returns false when it may not.
    */
   private boolean canOverride(Player player, Town user, Town owner) {
      PermissionsConfig permissions = this.plugin.getConfigManager().getPortsConfig().getPermissions();
      String relation;
      boolean allowed;
      // The relation is chosen in this order: ally, then enemy, then same nation, then neutral. A
      // town that lists the owner as both ally and enemy counts as allied.
      if (user.getAllies().contains(owner.getId())) {
         relation = "allied";
         allowed = permissions.getCanTownsOverrideAlly();
      } else if (user.getEnemies().contains(owner.getId())) {
         relation = "enemy";
         allowed = permissions.getCanTownsOverrideEnemy();
      } else {
         Nation userNation = this.plugin.getNationManager().getNationOf(user);
         Nation ownerNation = this.plugin.getNationManager().getNationOf(owner);
         // When both towns have no nation, both lookups are null and the relation falls to
         // neutral, not nation.
         if (userNation != null && userNation.equals(ownerNation)) {
            relation = "nation";
            allowed = permissions.getCanTownsOverrideNationTowns();
         } else {
            relation = "neutral";
            allowed = permissions.getCanTownsOverrideNeutral();
         }
      }
      if (!allowed) {
         // The message names the relation that was chosen, for example "enemy".
         Messages.INSTANCE.sendError(player, "Ports", "Towns cannot override port access for " + relation + " towns on this server.");
      }
      return allowed;
   }
}

/*
 * Disorients a player for a set time as a repeating task. On its first run it can apply a potion
 * effect, and it always shows a coloured title. On every run it turns the player's view by a
 * random amount. It counts its runs and cancels itself once the tick budget is used up or the
 * player goes offline.
 */
package org.bratemex.burlant.world;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public final class DisorientTask extends BukkitRunnable {

    private final Player player;
    private final int durationSeconds;
    private final String title;
    private final String effect;
    private int ticksElapsed;
    private final int durationTicks;

    public DisorientTask(Player player, int durationSeconds, String title, String effect) {
        this.player = player;
        this.durationSeconds = durationSeconds;
        this.title = title;
        this.effect = effect;
        // This assumes one run per tick at 20 ticks a second, so 3 seconds gives 60 runs.
        this.durationTicks = this.durationSeconds * 20;
    }

    public final void run() {
        // A zero duration cancels on the first run, before any effect, title or turn.
        if (this.ticksElapsed >= this.durationTicks || !this.player.isOnline()) {
            cancel();
            return;
        }
        // The effect is given as "NAME" or "NAME:seconds"
        if (this.ticksElapsed == 0 && this.effect.length() > 0) {
            String effectSpec = this.effect;
            String[] delimiters = {":"};
            List parts = kotlin.text.StringsKt.split((CharSequence) effectSpec, delimiters, false, 0);
            PotionEffectType byName = PotionEffectType.getByName((String) parts.get(0));
            if (byName != null) {
                // "CONFUSION:5" gives 100 ticks; with no seconds part, or one that isn't an
                // integer, the effect lasts 1 second, and an unknown name applies nothing.
                // Amplifier 1 is level II.
                Integer effectSeconds = parts.size() > 1 ? kotlin.text.StringsKt.toIntOrNull((String) parts.get(1)) : null;
                this.player.addPotionEffect(new PotionEffect(byName, (effectSeconds != null ? effectSeconds.intValue() : 1) * 20, 1));
            }
        }
        if (this.ticksElapsed == 0) {
            // Title timings are in ticks: 10 to fade in, 70 to stay and 20 to fade out.
            this.player.sendTitle(ChatColor.translateAlternateColorCodes('&', this.title), "", 10, 70, 20);
        }
        ThreadLocalRandom current = ThreadLocalRandom.current();
        // Yaw moves by a random amount in [-40, 40) and pitch by one in [-20, 20), both from the
        // current view; the teleport keeps the player's position.
        float yaw = this.player.getLocation().getYaw() + (current.nextFloat() * 80.0f) + -40.0f;
        float pitch = this.player.getLocation().getPitch() + (current.nextFloat() * 40.0f) + -20.0f;
        Location location = this.player.getLocation().clone();
        location.setYaw(yaw);
        location.setPitch(pitch);
        this.player.teleport(location);
        this.ticksElapsed++;
    }
}

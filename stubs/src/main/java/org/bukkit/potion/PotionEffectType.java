// Stand-in of the server API for this project.
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Effect types by name; getByName also knows the legacy names (SLOW, FAST_DIGGING, ...). */
public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    private static final List<PotionEffectType> ALL = new ArrayList<>();

    public static final PotionEffectType SPEED = of("SPEED");
    public static final PotionEffectType SLOWNESS = of("SLOWNESS", "SLOW");
    public static final PotionEffectType HASTE = of("HASTE", "FAST_DIGGING");
    public static final PotionEffectType MINING_FATIGUE = of("MINING_FATIGUE", "SLOW_DIGGING");
    public static final PotionEffectType STRENGTH = of("STRENGTH", "INCREASE_DAMAGE");
    public static final PotionEffectType INSTANT_HEALTH = of("INSTANT_HEALTH", "HEAL");
    public static final PotionEffectType INSTANT_DAMAGE = of("INSTANT_DAMAGE", "HARM");
    public static final PotionEffectType JUMP_BOOST = of("JUMP_BOOST", "JUMP");
    public static final PotionEffectType NAUSEA = of("NAUSEA", "CONFUSION");
    public static final PotionEffectType REGENERATION = of("REGENERATION");
    public static final PotionEffectType RESISTANCE = of("RESISTANCE", "DAMAGE_RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = of("FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = of("WATER_BREATHING");
    public static final PotionEffectType INVISIBILITY = of("INVISIBILITY");
    public static final PotionEffectType BLINDNESS = of("BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = of("NIGHT_VISION");
    public static final PotionEffectType HUNGER = of("HUNGER");
    public static final PotionEffectType WEAKNESS = of("WEAKNESS");
    public static final PotionEffectType POISON = of("POISON");
    public static final PotionEffectType WITHER = of("WITHER");
    public static final PotionEffectType HEALTH_BOOST = of("HEALTH_BOOST");
    public static final PotionEffectType ABSORPTION = of("ABSORPTION");
    public static final PotionEffectType SATURATION = of("SATURATION");
    public static final PotionEffectType GLOWING = of("GLOWING");
    public static final PotionEffectType LEVITATION = of("LEVITATION");
    public static final PotionEffectType LUCK = of("LUCK");
    public static final PotionEffectType UNLUCK = of("UNLUCK");
    public static final PotionEffectType SLOW_FALLING = of("SLOW_FALLING");
    public static final PotionEffectType CONDUIT_POWER = of("CONDUIT_POWER");
    public static final PotionEffectType DOLPHINS_GRACE = of("DOLPHINS_GRACE");
    public static final PotionEffectType BAD_OMEN = of("BAD_OMEN");
    public static final PotionEffectType HERO_OF_THE_VILLAGE = of("HERO_OF_THE_VILLAGE");
    public static final PotionEffectType DARKNESS = of("DARKNESS");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name, String... legacy) {
        PotionEffectType t = new PotionEffectType(name);
        BY_NAME.put(name, t);
        for (String l : legacy) BY_NAME.put(l, t);
        ALL.add(t);
        return t;
    }

    public String getName() { return name; }

    /** Case-insensitive; null when unknown. */
    public static PotionEffectType getByName(String name) {
        // Unlike the library, which rejects a null name with an exception and does not trim, this
        // stub returns null for null and ignores surrounding blanks.
        return name == null ? null : BY_NAME.get(name.trim().toUpperCase(Locale.ROOT));
    }

    public static PotionEffectType[] values() { return ALL.toArray(new PotionEffectType[0]); }

    public static List<PotionEffectType> all() { return Collections.unmodifiableList(ALL); }

    @Override
    public String toString() { return "PotionEffectType[" + name + "]"; }
}

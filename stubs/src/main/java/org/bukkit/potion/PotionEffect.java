package org.bukkit.potion;

/** Stand-in (stubs/) for Bukkit's PotionEffect; the stand-in player keeps only its type. */
public class PotionEffect {
    private final PotionEffectType type;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
    }

    public PotionEffectType getType() {
        return type;
    }
}

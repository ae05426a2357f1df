package org.bukkit.potion;

/** Stand-in (stubs/) for Bukkit's PotionEffectType. */
public enum PotionEffectType {
    INVISIBILITY
}

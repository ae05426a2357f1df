package org.bukkit;

/** Stand-in (stubs/) for Bukkit's Material: only the types the plug-in and the stand-in world use. */
public enum Material {
    AIR, OBSERVER, BARRIER, ARROW, COMPASS, PAPER
}

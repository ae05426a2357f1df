package org.bukkit.event.block;

/** Stand-in (stubs/) for Bukkit's Action: the kinds of click. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}

package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** Stand-in (stubs/) for Bukkit's Block: a whole-numbered place in a world and its type. */
public class Block {
    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }
}

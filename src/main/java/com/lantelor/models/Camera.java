package com.lantelor.models;

import org.bukkit.Location;

/**
 * A camera point: a name, the number that identifies it, the view location and its group.
 */
public class Camera {
    private final String name;
    private final String number;
    private final Location location;
    private final int group;

    public Camera(String name, String number, Location location, int group) {
        this.name = name;
        this.number = number;
        this.location = location;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Location getLocation() {
        return location;
    }

    public int getGroup() {
        return group;
    }
}

package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Stand-in (stubs/) for Bukkit's World: a name and the blocks set in it; all else is air. The
 * stand-in server keeps the blocks in a text file between starts, one "x y z TYPE" a line.
 */
public class World {
    private final String name;
    private final Map<Location, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), l -> new Block(l));
    }

    public void load(File file) throws IOException {
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] w = line.split(" ");
                getBlockAt(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2])).setType(Material.valueOf(w[3]));
            }
        }
    }

    public void save(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        blocks.forEach((l, b) -> {
            if (b.getType() != Material.AIR) {
                lines.add(l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ() + " " + b.getType());
            }
        });
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), lines);
    }
}

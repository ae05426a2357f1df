/*
 * Keeps cameras and camera blocks in memory and persists them to two YAML files in the plugin's
 * data folder. The constructor only opens the files; loadCameras and loadCameraBlocks must run
 * before lookups return anything. Each add or remove call rewrites the matching file straight
 * away, writing entries under sequential numeric keys. Entries whose world is not loaded at load
 * time are held as raw sections and appended on every save, so they are not lost while that world
 * is absent.
 */
package com.lantelor.managers;

import com.lantelor.RimCamera;
import com.lantelor.models.Camera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {
    private final RimCamera plugin;
    private final List<Camera> cameras = new ArrayList<>();
    /**
     * Keyed by Location, so a lookup hits only with a Location equal in world, x, y, z, yaw and
     * pitch. Blocks built by loadCameraBlocks carry yaw and pitch 0.
     */
    private final Map<Location, CameraBlockData> cameraBlocks = new HashMap<>();
    // Entries whose world was not loaded, kept as read so that saves write them back.
    private final List<ConfigurationSection> unloadedCameras = new ArrayList<>();
    private final List<ConfigurationSection> unloadedBlocks = new ArrayList<>();
    private File cameraFile;
    private File blocksFile;
    private FileConfiguration cameraConfig;
    private FileConfiguration blocksConfig;

    public DataManager(RimCamera plugin) {
        this.plugin = plugin;
        setupDataFiles();
    }

    /**
     * A missing cameras.yml is copied from the plugin's bundled resource, while camerablocks.yml
     * is created empty. If creating the file fails, the stack trace is printed and loading goes on
     * regardless.
     */
    private void setupDataFiles() {
        cameraFile = new File(plugin.getDataFolder(), "cameras.yml");
        if (!cameraFile.exists()) {
            plugin.saveResource("cameras.yml", false);
        }
        cameraConfig = YamlConfiguration.loadConfiguration(cameraFile);

        blocksFile = new File(plugin.getDataFolder(), "camerablocks.yml");
        if (!blocksFile.exists()) {
            try {
                blocksFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        blocksConfig = YamlConfiguration.loadConfiguration(blocksFile);
    }

    /**
     * Clearing the whole section first drops keys left over from a longer earlier list; cameras
     * are then written under keys 0 to n-1 in list order. Example: 3 loaded cameras plus 1
     * unloaded entry give keys 0, 1, 2 and 3.
     */
    public void saveCameras() {
        cameraConfig.set("cameras", null);

        for (int i = 0; i < cameras.size(); i++) {
            Camera camera = cameras.get(i);
            String path = "cameras." + i;

            cameraConfig.set(path + ".name", camera.getName());
            cameraConfig.set(path + ".number", camera.getNumber());
            cameraConfig.set(path + ".group", camera.getGroup());
            cameraConfig.set(path + ".world", camera.getLocation().getWorld().getName());
            cameraConfig.set(path + ".x", camera.getLocation().getX());
            cameraConfig.set(path + ".y", camera.getLocation().getY());
            cameraConfig.set(path + ".z", camera.getLocation().getZ());
            // Location holds yaw and pitch as floats but they are stored as doubles, and
            // loadCameras reads them back with getDouble and casts them to float.
            cameraConfig.set(path + ".yaw", (double) camera.getLocation().getYaw());
            cameraConfig.set(path + ".pitch", (double) camera.getLocation().getPitch());
        }
        int i = cameras.size();
        for (ConfigurationSection unloaded : unloadedCameras) {
            cameraConfig.set("cameras." + i++, unloaded);
        }

        try {
            cameraConfig.save(cameraFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Indices follow HashMap iteration order, so a block's key number can change between saves.
     * Only the stored fields matter on reload.
     */
    public void saveCameraBlocks() {
        blocksConfig.set("blocks", null);

        int i = 0;
        for (Map.Entry<Location, CameraBlockData> entry : cameraBlocks.entrySet()) {
            Location loc = entry.getKey();
            CameraBlockData data = entry.getValue();
            String path = "blocks." + i;

            blocksConfig.set(path + ".world", loc.getWorld().getName());
            blocksConfig.set(path + ".x", loc.getX());
            blocksConfig.set(path + ".y", loc.getY());
            blocksConfig.set(path + ".z", loc.getZ());
            blocksConfig.set(path + ".owner", data.getOwner());
            blocksConfig.set(path + ".group", data.getGroup());
            i++;
        }
        // Unloaded entries continue the numbering after the last live block, so they never
        // overwrite one.
        for (ConfigurationSection unloaded : unloadedBlocks) {
            blocksConfig.set("blocks." + i++, unloaded);
        }

        try {
            blocksConfig.save(blocksFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the in-memory list. Entries whose world is not loaded are skipped but kept for saving,
     * and a missing group defaults to 1.
     */
    public void loadCameras() {
        cameras.clear();
        unloadedCameras.clear();
        ConfigurationSection section = cameraConfig.getConfigurationSection("cameras");

        if (section != null) {
            for (String key : section.getKeys(false)) {
                String path = "cameras." + key;
                String name = cameraConfig.getString(path + ".name");
                // The number is read as a string, and getCameraByNumber and removeCamera compare
                // it with equals, so "01" and "1" are different cameras.
                String number = cameraConfig.getString(path + ".number");
                int group = cameraConfig.getInt(path + ".group", 1);
                String worldName = cameraConfig.getString(path + ".world");
                double x = cameraConfig.getDouble(path + ".x");
                double y = cameraConfig.getDouble(path + ".y");
                double z = cameraConfig.getDouble(path + ".z");
                float yaw = (float) cameraConfig.getDouble(path + ".yaw");
                float pitch = (float) cameraConfig.getDouble(path + ".pitch");

                World world = Bukkit.getWorld(worldName);
                if (world != null) {
                    Location location = new Location(world, x, y, z, yaw, pitch);
                    cameras.add(new Camera(name, number, location, group));
                } else {
                    // The raw section is kept instead of a Camera because no Location can be built
                    // without a World.
                    unloadedCameras.add(section.getConfigurationSection(key));
                }
            }
        }
    }

    /**
     * Uses the same scheme as loadCameras: a missing group defaults to 1, and blocks in unloaded
     * worlds are kept as raw sections. Locations are built without yaw or pitch, which leaves both
     * at 0.
     */
    public void loadCameraBlocks() {
        cameraBlocks.clear();
        unloadedBlocks.clear();
        ConfigurationSection section = blocksConfig.getConfigurationSection("blocks");

        if (section != null) {
            for (String key : section.getKeys(false)) {
                String path = "blocks." + key;
                String worldName = blocksConfig.getString(path + ".world");
                double x = blocksConfig.getDouble(path + ".x");
                double y = blocksConfig.getDouble(path + ".y");
                double z = blocksConfig.getDouble(path + ".z");
                String owner = blocksConfig.getString(path + ".owner");
                int group = blocksConfig.getInt(path + ".group", 1);

                World world = Bukkit.getWorld(worldName);
                if (world != null) {
                    Location location = new Location(world, x, y, z);
                    cameraBlocks.put(location, new CameraBlockData(owner, group));
                } else {
                    unloadedBlocks.add(section.getConfigurationSection(key));
                }
            }
        }
    }

    /**
     * Putting at an existing location replaces its owner and group, and each call rewrites the
     * whole blocks file.
     */
    public void addCameraBlock(Location location, String owner, int group) {
        cameraBlocks.put(location, new CameraBlockData(owner, group));
        saveCameraBlocks();
    }

    public void removeCameraBlock(Location location) {
        cameraBlocks.remove(location);
        saveCameraBlocks();
    }

    public boolean isCameraBlock(Location location) {
        return cameraBlocks.containsKey(location);
    }

    public Integer getCameraBlockGroup(Location location) {
        CameraBlockData data = cameraBlocks.get(location);
        return data != null ? data.getGroup() : null;
    }

    /**
     * Returns the live map, so changes made through it alter state but are not written until the
     * next save.
     */
    public Map<Location, CameraBlockData> getCameraBlocks() {
        return cameraBlocks;
    }

    public void addCamera(Camera camera) {
        cameras.add(camera);
        saveCameras();
    }

    /**
     * Removes every camera with that number, not just the first one. The file is rewritten even
     * when nothing matched.
     */
    public void removeCamera(String number) {
        cameras.removeIf(c -> c.getNumber().equals(number));
        saveCameras();
    }

    /**
     * Returns a copy, so callers cannot change the stored list through it.
     */
    public List<Camera> getCameras() {
        return new ArrayList<>(cameras);
    }

    /**
     * Builds a new list in stored order on every call. CameraManager relies on that order for
     * hotbar slots and the starting camera.
     */
    public List<Camera> getCamerasByGroup(int group) {
        return cameras.stream()
                .filter(c -> c.getGroup() == group)
                .collect(Collectors.toList());
    }

    /**
     * Returns the first match in list order, or null when there is none.
     */
    public Camera getCameraByNumber(String number) {
        return cameras.stream()
                .filter(c -> c.getNumber().equals(number))
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns one more than the highest group among loaded blocks, so gaps are not reused: groups
     * 1 and 4 give 5. Camera groups and unloaded block entries are not counted.
     */
    public int getNextAvailableGroup() {
        if (cameraBlocks.isEmpty()) {
            return 1;
        }

        int maxGroup = cameraBlocks.values().stream()
                .mapToInt(CameraBlockData::getGroup)
                .max()
                .orElse(0);

        return maxGroup + 1;
    }

    /**
     * Holds the owner and group of one camera block; both are final and stored as given.
     */
    public static class CameraBlockData {
        private final String owner;
        private final int group;

        public CameraBlockData(String owner, int group) {
            this.owner = owner;
            this.group = group;
        }

        public String getOwner() {
            return owner;
        }

        public int getGroup() {
            return group;
        }
    }
}

/*
 * Bukkit plugin entry point: on enable it builds the DataManager, hands it to a new CameraManager,
 * registers the /lantelor executor and the camera event listener, then loads stored cameras and
 * camera blocks and logs their counts. On disable it takes every player out of camera mode before
 * saving both data sets. A static reference exposes the running instance.
 */
package com.lantelor;

import com.lantelor.commands.LanteLorCommand;
import com.lantelor.listeners.CameraListener;
import com.lantelor.managers.CameraManager;
import com.lantelor.managers.DataManager;

import org.bukkit.plugin.java.JavaPlugin;

public class RimCamera extends JavaPlugin {

    private static RimCamera instance;
    private CameraManager cameraManager;
    private DataManager dataManager;

    @Override
    public void onEnable() {
        // Assigned before anything else, so getInstance returns this object for the rest of
        // startup; before onEnable runs it returns null.
        instance = this;

        // Initialize data manager first
        dataManager = new DataManager(this);

        // Initialize camera manager
        cameraManager = new CameraManager(this, dataManager);

        // Register command
        getCommand("lantelor").setExecutor(new LanteLorCommand(this, cameraManager));

        // Register listener
        getServer().getPluginManager().registerEvents(new CameraListener(this, cameraManager), this);

        // Load camera data
        dataManager.loadCameras();
        dataManager.loadCameraBlocks();

        int totalCameras = dataManager.getCameras().size();
        // Groups are counted as distinct group values among placed camera blocks, not cameras:
        // blocks in groups 1, 1 and 2 give 2.
        int totalGroups = (int) dataManager.getCameraBlocks().values().stream().map(DataManager.CameraBlockData::getGroup).distinct().count();
        getLogger().info("RimCamera включен! Загружено камер: " + totalCameras + ", групп камер: " + totalGroups + ", блоков: " + dataManager.getCameraBlocks().size());
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable where onEnable never reached these assignments; players
        // leave camera mode before the data is written.
        if (cameraManager != null) {
            cameraManager.exitAllPlayers();
        }

        if (dataManager != null) {
            dataManager.saveCameras();
            dataManager.saveCameraBlocks();
        }

        getLogger().info("RimCamera выключен!");
    }

    public static RimCamera getInstance() {
        return instance;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }
}

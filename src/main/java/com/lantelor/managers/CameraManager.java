/*
 * Puts players into a camera-viewing mode and restores them afterwards. enterCameraMode snapshots
 * inventory, armor, location and game mode into a CameraSession keyed by player UUID. It then
 * clears the inventory and fills the hotbar with one item per camera of the chosen group plus exit
 * and page controls. It freezes movement and teleports the player to the group's first camera.
 * Page changes rebuild the hotbar from the session's page, and exitCameraMode puts back the
 * snapshot and drops the session; camera lists are fetched fresh from DataManager on each call, so
 * added cameras appear on the next rebuild.
 */
package com.lantelor.managers;

import com.lantelor.RimCamera;
import com.lantelor.models.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CameraManager {
    private final RimCamera plugin;
    private final DataManager dataManager;
    /**
     * One session per player UUID. Its presence is what isInCameraMode reports, and the page and
     * exit methods do nothing for a player without one.
     */
    private final Map<UUID, CameraSession> activeSessions = new HashMap<>();

    public CameraManager(RimCamera plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    public void enterCameraMode(Player player, Location blockLocation, int groupNumber) {
        UUID playerId = player.getUniqueId();
        plugin.getLogger().info("Player " + player.getName() + " entering camera mode for group " + groupNumber);

        // The snapshot is taken before the inventory is cleared below, since exitCameraMode
        // restores exactly these arrays.
        CameraSession session = new CameraSession(player);
        session.saveInventory(player.getInventory().getContents());
        session.saveArmor(player.getInventory().getArmorContents());
        session.setReturnLocation(player.getLocation());
        session.setPreviousGameMode(player.getGameMode());
        session.setCameraGroup(groupNumber);

        // Must be stored before giveCameraItems runs, because that method returns without touching
        // the inventory when it finds no session.
        activeSessions.put(playerId, session);

        player.getInventory().clear();
        player.setGameMode(GameMode.ADVENTURE);
        giveCameraItems(player, groupNumber);
        applyCameraEffects(player);

        // The first camera in DataManager's list order becomes the starting view. With an empty
        // group the player still stays in camera mode, holding only the exit and info items.
        List<Camera> cameras = dataManager.getCamerasByGroup(groupNumber);
        if (!cameras.isEmpty()) {
            teleportToCamera(player, cameras.get(0));
            session.setCurrentCamera(cameras.get(0));
            session.setCurrentPage(0);
            player.sendMessage("§aВы вошли в режим камер (Группа " + groupNumber + "). Используйте предметы в инвентаре для навигации.");
        } else {
            player.sendMessage("§cКамеры в этой группе не найдены! Создайте камеры с помощью /lantelor create");
        }
    }

    /**
     * Lays out the hotbar: slots 0–6 hold up to seven cameras of the current page, slot 7 the exit
     * barrier, and slot 8 a page control or info paper. Example: 15 cameras give ceil(15/7) = 3
     * pages; page index 1 starts at index 7, shows cameras 7–13, and labels slot 8 "(2/3)".
     */
    private void giveCameraItems(Player player, int groupNumber) {
        List<Camera> cameras = dataManager.getCamerasByGroup(groupNumber);
        int totalCameras = cameras.size();
        int itemsPerPage = 7;

        CameraSession session = activeSessions.get(player.getUniqueId());
        if (session == null) {
            return;
        }

        int currentPage = session.getCurrentPage();
        int totalPages = (int) Math.ceil((double) totalCameras / itemsPerPage);
        // Zero cameras would give zero pages; forcing one keeps page index 0 valid and keeps the
        // clamp below from producing a negative page.
        if (totalPages == 0) totalPages = 1;

        // Pulls back a stale page, for example after cameras were removed. Page index 2 with 8
        // cameras left (2 pages) falls back to index 1, which is written back into the session.
        if (currentPage >= totalPages) {
            currentPage = Math.max(0, totalPages - 1);
            session.setCurrentPage(currentPage);
        }

        int startIndex = currentPage * itemsPerPage;

        // Clearing again removes items from the previous page, because slots past the last camera
        // are left empty rather than overwritten.
        player.getInventory().clear();

        for (int i = 0; i < itemsPerPage; i++) {
            int cameraIndex = startIndex + i;
            if (cameraIndex < totalCameras) {
                Camera camera = cameras.get(cameraIndex);
                ItemStack cameraItem = createCameraItem(camera);
                player.getInventory().setItem(i, cameraItem);
            }
        }

        ItemStack exitItem = new ItemStack(Material.BARRIER);
        ItemMeta exitMeta = exitItem.getItemMeta();
        exitMeta.setDisplayName("§cВыйти из камер");
        exitItem.setItemMeta(exitMeta);
        player.getInventory().setItem(7, exitItem);

        // Slot 8 depends on page position: an arrow on the first page, an arrow on the last page,
        // and a compass with click hints in between. The page number shown is the zero-based index
        // plus one; which action each item triggers is decided by the click handling, not here.
        if (totalCameras > itemsPerPage) {
            if (currentPage == 0) {
                ItemStack nextItem = new ItemStack(Material.ARROW);
                ItemMeta nextMeta = nextItem.getItemMeta();
                nextMeta.setDisplayName("§eСледующая страница → §7(" + (currentPage + 1) + "/" + totalPages + ")");
                nextItem.setItemMeta(nextMeta);
                player.getInventory().setItem(8, nextItem);
            } else if (currentPage == totalPages - 1) {
                ItemStack prevItem = new ItemStack(Material.ARROW);
                ItemMeta prevMeta = prevItem.getItemMeta();
                prevMeta.setDisplayName("§e← Предыдущая страница §7(" + (currentPage + 1) + "/" + totalPages + ")");
                prevItem.setItemMeta(prevMeta);
                player.getInventory().setItem(8, prevItem);
            } else {
                ItemStack navItem = new ItemStack(Material.COMPASS);
                ItemMeta navMeta = navItem.getItemMeta();
                navMeta.setDisplayName("§eНавигация §7(" + (currentPage + 1) + "/" + totalPages + ")");
                List<String> lore = new ArrayList<>();
                lore.add("§7ЛКМ - предыдущая страница");
                lore.add("§7ПКМ - следующая страница");
                navMeta.setLore(lore);
                navItem.setItemMeta(navMeta);
                player.getInventory().setItem(8, navItem);
            }
        } else {
            // With seven or fewer cameras there is a single page, so an info paper with the group
            // number and camera count takes the place of the page controls.
            ItemStack infoItem = new ItemStack(Material.PAPER);
            ItemMeta infoMeta = infoItem.getItemMeta();
            infoMeta.setDisplayName("§eГруппа камер: " + groupNumber);
            infoMeta.setLore(Arrays.asList("§7Всего камер: " + totalCameras, "§7Страница 1 из 1"));
            infoItem.setItemMeta(infoMeta);
            player.getInventory().setItem(8, infoItem);
        }
    }

    /**
     * Builds the hotbar entry for one camera. The number in the name and lore is the camera's own
     * number string, not its slot position.
     */
    private ItemStack createCameraItem(Camera camera) {
        ItemStack item = new ItemStack(Material.COMPASS);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§bКамера " + camera.getNumber() + ": " + camera.getName());
        List<String> lore = new ArrayList<>();
        lore.add("§7Нажмите для просмотра");
        lore.add("§7Номер: " + camera.getNumber());
        lore.add("§7Группа: " + camera.getGroup());
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Holds the player in place with no gravity and zero walk and fly speed while flying. Hides
     * them through both the invisible flag and an invisibility effect of duration -1 with
     * particles and icon hidden, makes them invulnerable and turns off item pickup.
     */
    private void applyCameraEffects(Player player) {
        player.setGravity(false);
        player.setFallDistance(0);
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, -1, 0, false, false));
        player.setInvisible(true);
        player.setInvulnerable(true);
        player.setAllowFlight(true);
        player.setFlying(true);
        player.setFlySpeed(0);
        player.setCanPickupItems(false);
        player.setWalkSpeed(0);
    }

    /**
     * Does nothing if the player has no session. Otherwise it restores inventory, armor and game
     * mode from the snapshot, undoes the changes made by applyCameraEffects, and teleports back
     * before removing the session. Walk and fly speeds are set to the fixed values 0.2 and 0.1,
     * not to whatever the player had before entering.
     */
    public void exitCameraMode(Player player) {
        UUID playerId = player.getUniqueId();

        CameraSession session = activeSessions.get(playerId);
        if (session != null) {
            player.getInventory().setContents(session.getSavedInventory());
            player.getInventory().setArmorContents(session.getSavedArmor());

            player.setGravity(true);
            player.setInvisible(false);
            player.setInvulnerable(false);
            player.setAllowFlight(false);
            player.setFlying(false);
            player.setWalkSpeed(0.2f);
            player.setFlySpeed(0.1f);
            player.setCanPickupItems(true);
            player.removePotionEffect(PotionEffectType.INVISIBILITY);
            player.setGameMode(session.getPreviousGameMode());

            player.teleport(session.getReturnLocation());
            activeSessions.remove(playerId);
        }
    }

    /**
     * Teleports to a copy of the camera's location with pitch forced to 0, so the stored camera
     * keeps its own pitch; yaw is kept. A null camera or location makes the call a no-op, and the
     * current camera is recorded only if a session exists.
     */
    public void teleportToCamera(Player player, Camera camera) {
        if (camera != null && camera.getLocation() != null) {
            Location loc = camera.getLocation().clone();
            loc.setPitch(0);
            player.teleport(loc);
            CameraSession session = activeSessions.get(player.getUniqueId());
            if (session != null) {
                session.setCurrentCamera(camera);
            }
        }
    }

    /**
     * The page count is recomputed from the live camera list each time. Example: 10 cameras give 2
     * pages; from index 0 the index becomes 1, the hotbar is rebuilt, and "2 of 2" is sent,
     * computed as the old index plus two.
     */
    public void nextPage(Player player) {
        CameraSession session = activeSessions.get(player.getUniqueId());
        if (session != null) {
            int currentPage = session.getCurrentPage();
            int groupNumber = session.getCameraGroup();
            List<Camera> cameras = dataManager.getCamerasByGroup(groupNumber);
            int totalCameras = cameras.size();
            int itemsPerPage = 7;
            int totalPages = (int) Math.ceil((double) totalCameras / itemsPerPage);
            if (totalPages == 0) totalPages = 1;

            if (currentPage < totalPages - 1) {
                session.setCurrentPage(currentPage + 1);
                giveCameraItems(player, groupNumber);
                player.sendMessage("§aСтраница " + (currentPage + 2) + " из " + totalPages);
            } else {
                player.sendMessage("§cЭто последняя страница!");
            }
        }
    }

    /**
     * The message uses the old zero-based index as the new one-based page number. Going from index
     * 2 to index 1 reports page 2, which is correct.
     */
    public void prevPage(Player player) {
        CameraSession session = activeSessions.get(player.getUniqueId());
        if (session != null) {
            int currentPage = session.getCurrentPage();
            int groupNumber = session.getCameraGroup();
            if (currentPage > 0) {
                session.setCurrentPage(currentPage - 1);
                giveCameraItems(player, groupNumber);
                List<Camera> cameras = dataManager.getCamerasByGroup(groupNumber);
                int totalPages = (int) Math.ceil(cameras.size() / 7.0);
                if (totalPages == 0) totalPages = 1;
                player.sendMessage("§aСтраница " + currentPage + " из " + totalPages);
            } else {
                player.sendMessage("§cЭто первая страница!");
            }
        }
    }

    public boolean isInCameraMode(Player player) {
        return activeSessions.containsKey(player.getUniqueId());
    }

    /**
     * Delegates to DataManager, whose lookup matches only a Location equal in world, coordinates,
     * yaw and pitch.
     */
    public boolean isValidCameraBlock(Location location) {
        return dataManager.isCameraBlock(location);
    }

    public void addCameraBlock(Location location, String owner, int groupNumber) {
        dataManager.addCameraBlock(location, owner, groupNumber);
    }

    public Integer getCameraBlockGroup(Location location) {
        return dataManager.getCameraBlockGroup(location);
    }

    /**
     * The keys are copied first because exitCameraMode removes entries from activeSessions, which
     * would break iteration over the live key set. Sessions of players who are not online stay in
     * the map.
     */
    public void exitAllPlayers() {
        List<UUID> playerIds = new ArrayList<>(activeSessions.keySet());
        playerIds.forEach(uuid -> {
            Player player = plugin.getServer().getPlayer(uuid);
            if (player != null && player.isOnline()) {
                exitCameraMode(player);
            }
        });
    }

    public Camera getCameraByNumber(String number) {
        return dataManager.getCameraByNumber(number);
    }

    /**
     * Per-player snapshot plus navigation state. enterCameraMode fills it in, and the page changes
     * and exitCameraMode read it back.
     */
    public static class CameraSession {
        private final UUID playerId;
        private ItemStack[] savedInventory;
        private ItemStack[] savedArmor;
        private Location returnLocation;
        private Camera currentCamera;
        private int currentPage;
        private GameMode previousGameMode;
        private int cameraGroup;

        public CameraSession(Player player) {
            this.playerId = player.getUniqueId();
        }

        /**
         * clone() copies the array, so later changes to the caller's array do not reach the
         * snapshot; the ItemStack elements themselves are shared.
         */
        public void saveInventory(ItemStack[] inventory) {
            this.savedInventory = inventory.clone();
        }

        public void saveArmor(ItemStack[] armor) {
            this.savedArmor = armor.clone();
        }

        public ItemStack[] getSavedInventory() { return savedInventory; }
        public ItemStack[] getSavedArmor() { return savedArmor; }
        public Location getReturnLocation() { return returnLocation; }
        public void setReturnLocation(Location location) { this.returnLocation = location; }
        public Camera getCurrentCamera() { return currentCamera; }
        public void setCurrentCamera(Camera camera) { this.currentCamera = camera; }
        public int getCurrentPage() { return currentPage; }
        public void setCurrentPage(int page) { this.currentPage = page; }
        public GameMode getPreviousGameMode() { return previousGameMode; }
        public void setPreviousGameMode(GameMode gameMode) { this.previousGameMode = gameMode; }
        public int getCameraGroup() { return cameraGroup; }
        public void setCameraGroup(int group) { this.cameraGroup = group; }
    }
}

/*
 * Turns block placement, block breaking and clicks into camera actions through CameraManager.
 * Placing a named observer item registers a camera block for the group in its name, and breaking a
 * registered block unregisters it through the plug-in's data manager. A right click with an empty
 * hand on a registered block puts the player in camera mode. While a player is in camera mode,
 * every click with a held item is cancelled and dispatched by the item's material and display
 * name, so the hotbar items work as buttons. Only placing and breaking check the admin permission.
 */
package com.lantelor.listeners;

import com.lantelor.RimCamera;
import com.lantelor.managers.CameraManager;
import com.lantelor.models.Camera;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Registers and unregisters camera blocks, lets a player enter camera mode from one, and handles
 * the hotbar items that CameraManager hands out while in camera mode.
 */
public class CameraListener implements Listener {
    // Name prefix of the item that /lantelor start and startgroup give, followed by "N)".
    private static final String BLOCK_ITEM_NAME = "§b§lБлок камер (Группа ";
    /**
     * Lore prefix on camera items; the rest of that line is the camera number that getCameraNumber
     * returns.
     */
    private static final String NUMBER_LORE = "§7Номер: ";

    private final RimCamera plugin;
    private final CameraManager cameraManager;

    public CameraListener(RimCamera plugin, CameraManager cameraManager) {
        this.plugin = plugin;
        this.cameraManager = cameraManager;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Only a named observer item carries a group; any other placed block returns here with no
        // cancel and no message.
        Integer group = getBlockItemGroup(event.getItemInHand());
        if (group == null) {
            return;
        }

        Player player = event.getPlayer();
        if (!player.hasPermission("lantelor.admin")) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "Только администраторы могут ставить блок камер!");
            return;
        }

        cameraManager.addCameraBlock(event.getBlockPlaced().getLocation(), player.getName(), group);
        player.sendMessage(ChatColor.GREEN + "Блок камер установлен (Группа " + group + ")!");
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Location location = event.getBlock().getLocation();
        // Breaking an unregistered block is left alone; only registered camera blocks are guarded.
        if (!cameraManager.isValidCameraBlock(location)) {
            return;
        }

        Player player = event.getPlayer();
        if (!player.hasPermission("lantelor.admin")) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "Только администраторы могут ломать блок камер!");
            return;
        }

        // The registration is removed by location, and the event stays uncancelled, so the block
        // itself still breaks.
        plugin.getDataManager().removeCameraBlock(location);
        player.sendMessage(ChatColor.GREEN + "Блок камер удалён!");
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // Cancelling keeps hotbar buttons from being placed or used as normal items; a click with
        // an empty hand in camera mode is neither cancelled nor handled.
        if (cameraManager.isInCameraMode(player)) {
            if (item != null) {
                event.setCancelled(true);
                useCameraItem(player, item, event.getAction());
            }
            return;
        }

        // Entering needs a right click on a registered block with an empty hand.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || item != null) {
            return;
        }
        // getClickedBlock is non-null here because the action is RIGHT_CLICK_BLOCK.
        Location location = event.getClickedBlock().getLocation();
        Integer group = cameraManager.getCameraBlockGroup(location);
        if (group != null) {
            event.setCancelled(true);
            cameraManager.enterCameraMode(player, location, group);
        }
    }

    private void useCameraItem(Player player, ItemStack item, Action action) {
        // An item without a display name does nothing, even a barrier.
        String name = item.getItemMeta().getDisplayName();
        if (name == null) {
            return;
        }
        // Click type matters only for the navigation compass; the arrows act the same on either
        // click.
        boolean leftClick = action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK;

        // The Навигация compass must be tested before the plain compass branch, which takes any
        // other compass as a camera and looks up its lore number.
        if (item.getType() == Material.BARRIER) {
            cameraManager.exitCameraMode(player);
        } else if (item.getType() == Material.ARROW) {
            if (name.contains("Следующая страница")) {
                cameraManager.nextPage(player);
            } else if (name.contains("Предыдущая страница")) {
                cameraManager.prevPage(player);
            }
        } else if (item.getType() == Material.COMPASS && name.contains("Навигация")) {
            // The middle pages' compass: left click goes back, right click forward.
            if (leftClick) {
                cameraManager.prevPage(player);
            } else {
                cameraManager.nextPage(player);
            }
        } else if (item.getType() == Material.COMPASS) {
            // A compass without the number lore passes null here; nothing happens when no camera
            // comes back.
            Camera camera = cameraManager.getCameraByNumber(getCameraNumber(item));
            if (camera != null) {
                cameraManager.teleportToCamera(player, camera);
            }
        }
    }

    // The camera item's lore holds "§7Номер: N".
    private String getCameraNumber(ItemStack item) {
        List<String> lore = item.getItemMeta().getLore();
        if (lore != null) {
            for (String line : lore) {
                // For "§7Номер: 12" this returns "12"; the first matching line wins.
                if (line.startsWith(NUMBER_LORE)) {
                    return line.substring(NUMBER_LORE.length());
                }
            }
        }
        return null;
    }

    // The group of a camera block item, or null for any other item.
    private Integer getBlockItemGroup(ItemStack item) {
        if (item == null || item.getType() != Material.OBSERVER) {
            return null;
        }
        String name = item.getItemMeta().getDisplayName();
        if (name == null || !name.startsWith(BLOCK_ITEM_NAME) || !name.endsWith(")")) {
            return null;
        }
        try {
            // The text between the prefix and the final parenthesis is parsed: "(Группа -3)" gives
            // -3, while "(Группа 2a)" throws and yields null, so that item places as an ordinary
            // block.
            return Integer.parseInt(name.substring(BLOCK_ITEM_NAME.length(), name.length() - 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Handles the /lantelor command and its tab completion for players only. A subcommand word,
 * matched without regard to case, routes to a handler: start and startgroup give an observer item
 * named for a camera group, create and removecam add or delete a camera through the plugin's
 * DataManager, and list prints stored cameras, either all grouped by group or filtered to one. The
 * admin-only subcommands are gated by the lantelor.admin permission before dispatch, and help and
 * completions show admin entries only to holders of that permission.
 */
package com.lantelor.commands;

import com.lantelor.RimCamera;
import com.lantelor.managers.CameraManager;
import com.lantelor.models.Camera;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /lantelor. The list subcommand is open to everyone; the others need lantelor.admin.
 */
public class LanteLorCommand implements CommandExecutor, TabCompleter {

    /**
     * Every camera lookup, addition and removal in this class goes through
     * plugin.getDataManager().
     */
    private final RimCamera plugin;
    private final CameraManager cameraManager;

    public LanteLorCommand(RimCamera plugin, CameraManager cameraManager) {
        this.plugin = plugin;
        this.cameraManager = cameraManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders are turned away before anything else, even the help
        // text.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Эта команда только для игроков!");
            return true;
        }

        Player player = (Player) sender;

        // Админ-команды start/startgroup/create/removecam требуют lantelor.admin
        if (args.length > 0 && (args[0].equalsIgnoreCase("start") ||
                args[0].equalsIgnoreCase("create") ||
                args[0].equalsIgnoreCase("removecam") ||
                args[0].equalsIgnoreCase("startgroup"))) {
            // This check runs before the empty-argument and dispatch steps and matches
            // case-insensitively, so "START" is gated too; list, an empty command and unknown
            // words skip it and reach help or list freely.
            if (!player.hasPermission("lantelor.admin")) {
                player.sendMessage(ChatColor.RED + "У вас нет прав на использование этой команды!");
                return true;
            }
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lowercasing makes dispatch case-insensitive. Every branch returns true, so Bukkit never
        // prints the command's own usage text.
        switch (args[0].toLowerCase()) {
            case "start":
                return handleStart(player);
            case "startgroup":
                return handleStartGroup(player, args);
            case "create":
                return handleCreateCam(player, args);
            case "removecam":
                return handleRemoveCam(player, args);
            case "list":
                return handleList(player, args);
            default:
                sendHelp(player);
                return true;
        }
    }

    private boolean handleStart(Player player) {
        // Выдаём игроку блок 1-й группы
        org.bukkit.inventory.ItemStack cameraBlock = new org.bukkit.inventory.ItemStack(org.bukkit.Material.OBSERVER);
        org.bukkit.inventory.meta.ItemMeta meta = cameraBlock.getItemMeta();
        meta.setDisplayName("§b§lБлок камер (Группа 1)");
        java.util.List<String> lore = new java.util.ArrayList<>();
        lore.add("§7Разместите блок и нажмите ПКМ пустой рукой");
        lore.add("§7чтобы войти в режим камер");
        lore.add("§7Группа: 1 (первая группа камер)");
        lore.add("§7Только администраторы могут ставить/ломать!");
        meta.setLore(lore);
        cameraBlock.setItemMeta(meta);
        player.getInventory().addItem(cameraBlock);

        player.sendMessage(ChatColor.GREEN + "Вы получили блок камер (Группа 1)! Поставьте его для создания первой группы камер.");
        return true;
    }

    private boolean handleStartGroup(Player player, String[] args) {
        int group;

        // Any integer is accepted, including 0 or negatives: "/lantelor startgroup 5" gives a
        // group 5 block, while plain "/lantelor startgroup" asks the DataManager for the next free
        // group.
        if (args.length >= 2) {
            // Указан номер группы
            try {
                group = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "Номер группы должен быть числом!");
                return true;
            }
        } else {
            // Автоматически следующий доступный
            group = plugin.getDataManager().getNextAvailableGroup();
        }

        // Выдаём игроку блок указанной группы
        org.bukkit.inventory.ItemStack cameraBlock = new org.bukkit.inventory.ItemStack(org.bukkit.Material.OBSERVER, 1);
        org.bukkit.inventory.meta.ItemMeta meta = cameraBlock.getItemMeta();
        meta.setDisplayName("§b§lБлок камер (Группа " + group + ")");
        java.util.List<String> lore = new java.util.ArrayList<>();
        lore.add("§7Разместите блок и нажмите ПКМ пустой рукой");
        lore.add("§7чтобы войти в режим камер");
        lore.add("§7Группа: " + group);
        lore.add("§7Только администраторы могут ставить/ломать!");
        meta.setLore(lore);
        cameraBlock.setItemMeta(meta);
        player.getInventory().addItem(cameraBlock);

        player.sendMessage(ChatColor.GREEN + "Вы получили блок камер (Группа " + group + ")! Поставьте его для создания новой группы камер.");
        return true;
    }

    private boolean handleCreateCam(Player player, String[] args) {
        // Формат: /lantelor create <название> <номер> <группа>
        if (args.length < 4) {
            player.sendMessage(ChatColor.RED + "Использование: /lantelor create <название> <номер> <группа>");
            player.sendMessage(ChatColor.RED + "Пример: /lantelor create Вход 1 1");
            return true;
        }

        // Each part is one space-separated argument, so a name cannot contain spaces, and
        // arguments after the fourth are ignored. Example: /lantelor create Entrance 1 1.
        String name = args[1];
        String number = args[2];
        int group;

        try {
            // Only the group must be numeric; the number stays a string, so "A1" is a valid camera
            // number.
            group = Integer.parseInt(args[3]);
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Группа должна быть числом!");
            return true;
        }

        // Проверка на дубликат номера
        if (plugin.getDataManager().getCameraByNumber(number) != null) {
            player.sendMessage(ChatColor.RED + "Камера с таким номером уже существует!");
            return true;
        }

        // The camera takes the player's current location, so an admin stands where the camera
        // should be before running create.
        Camera camera = new Camera(name, number, player.getLocation(), group);
        plugin.getDataManager().addCamera(camera);

        player.sendMessage(ChatColor.GREEN + "Камера создана! Название: " + name + ", Номер: " + number + ", Группа: " + group);
        // Coordinates are shown as whole block positions, not the exact location stored.
        player.sendMessage(ChatColor.GRAY + "Позиция: X=" + player.getLocation().getBlockX() +
                " Y=" + player.getLocation().getBlockY() +
                " Z=" + player.getLocation().getBlockZ());

        return true;
    }

    private boolean handleRemoveCam(Player player, String[] args) {
        // Формат: /lantelor removecam <номер>
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Использование: /lantelor removecam <номер>");
            return true;
        }

        String number = args[1];
        // The camera is fetched before removal so its name and group are still available for the
        // confirmation message.
        Camera camera = plugin.getDataManager().getCameraByNumber(number);

        if (camera == null) {
            player.sendMessage(ChatColor.RED + "Камера с таким номером не найдена!");
            return true;
        }

        plugin.getDataManager().removeCamera(number);

        player.sendMessage(ChatColor.GREEN + "Камера " + camera.getName() + " (№" + number + ", Группа " + camera.getGroup() + ") удалена!");

        return true;
    }

    private boolean handleList(Player player, String[] args) {
        java.util.List<Camera> cameras;

        // Проверяем аргумент фильтрации по группе
        if (args.length >= 2) {
            try {
                int group = Integer.parseInt(args[1]);
                cameras = plugin.getDataManager().getCamerasByGroup(group);
                player.sendMessage(ChatColor.GOLD + "=== Камеры группы " + group + " ===");
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + "Неверный номер группы!");
                return true;
            }
        } else {
            cameras = plugin.getDataManager().getCameras();
            player.sendMessage(ChatColor.GOLD + "=== Все камеры ===");
        }

        // The header has already been sent, so an empty result still shows which view was asked
        // for.
        if (cameras.isEmpty()) {
            player.sendMessage(ChatColor.YELLOW + "Камеры не найдены!");
            return true;
        }

        // Если нет фильтрации, группируем по группам для лучшей читаемости
        if (args.length < 2) {
            java.util.Map<Integer, java.util.List<Camera>> grouped = cameras.stream()
                    .collect(java.util.stream.Collectors.groupingBy(Camera::getGroup));

            for (java.util.Map.Entry<Integer, java.util.List<Camera>> entry : grouped.entrySet()) {
                player.sendMessage(ChatColor.GOLD + "Группа " + entry.getKey() + ":");
                for (Camera camera : entry.getValue()) {
                    org.bukkit.Location loc = camera.getLocation();
                    player.sendMessage(ChatColor.GRAY + "  №" + camera.getNumber() + ": " + ChatColor.WHITE + camera.getName() +
                            ChatColor.GRAY + " (X:" + loc.getBlockX() + " Y:" + loc.getBlockY() + " Z:" + loc.getBlockZ() + ")");
                }
            }
        } else {
            // С фильтрацией просто выводим список
            for (Camera camera : cameras) {
                org.bukkit.Location loc = camera.getLocation();
                player.sendMessage(ChatColor.GRAY + "№" + camera.getNumber() + ": " + ChatColor.WHITE + camera.getName() +
                        ChatColor.GRAY + " (X:" + loc.getBlockX() + " Y:" + loc.getBlockY() + " Z:" + loc.getBlockZ() + ")");
            }
        }

        // The total counts only the cameras shown, i.e. the filtered group when a group was given.
        player.sendMessage(ChatColor.GOLD + "Всего камер: " + cameras.size());

        return true;
    }

    /**
     * The list line is shown to everyone; admin commands appear only for lantelor.admin holders.
     */
    private void sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "=== RimCamera Команды ===");
        player.sendMessage(ChatColor.YELLOW + "/lantelor list [группа] " + ChatColor.GRAY + "- Список камер (доступно всем)");

        if (player.hasPermission("lantelor.admin")) {
            player.sendMessage(ChatColor.GOLD + "--- Админ команды ---");
            player.sendMessage(ChatColor.YELLOW + "/lantelor start " + ChatColor.GRAY + "- Получить блок камер (Группа 1)");
            player.sendMessage(ChatColor.YELLOW + "/lantelor startgroup [номер] " + ChatColor.GRAY + "- Получить блок камер для новой группы");
            player.sendMessage(ChatColor.YELLOW + "/lantelor create <название> <номер> <группа> " + ChatColor.GRAY + "- Создать камеру");
            player.sendMessage(ChatColor.YELLOW + "/lantelor removecam <номер> " + ChatColor.GRAY + "- Удалить камеру");
        }
    }

    @Override
    public java.util.List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list is returned when no branch matches.
        java.util.List<String> completions = new java.util.ArrayList<>();

        // The last element is the word being typed, so "/lantelor create Entrance 1 " gives four
        // args and lands on the group position. Lists are returned without filtering by what was
        // typed. Group hints for list and create are fixed to 1–3, whatever groups exist.
        if (args.length == 1) {
            completions.add("list");
            if (sender.hasPermission("lantelor.admin")) {
                completions.add("start");
                completions.add("startgroup");
                completions.add("create");
                completions.add("removecam");
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("removecam") && sender.hasPermission("lantelor.admin")) {
            // Every stored camera number is offered, whatever has been typed so far.
            plugin.getDataManager().getCameras().forEach(c -> completions.add(c.getNumber()));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("list")) {
            // Подсказка групп для list
            completions.add("1");
            completions.add("2");
            completions.add("3");
        } else if (args.length == 4 && args[0].equalsIgnoreCase("create") && sender.hasPermission("lantelor.admin")) {
            // Подсказка групп при создании
            completions.add("1");
            completions.add("2");
            completions.add("3");
        }

        return completions;
    }
}

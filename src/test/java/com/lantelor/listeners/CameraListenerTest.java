/*
 * Plays camera blocks and camera mode through console clicks. It checks placing and breaking by
 * admins and by others, then entering camera mode and moving between cameras. It also checks
 * paging the hotbar and leaving, with every earlier property restored.
 */
package com.lantelor.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lantelor.ConsoleTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CameraListenerTest extends ConsoleTestBase {

    @BeforeEach
    void players() {
        run("join Admin op", "join Bob");
    }

    private String savedBlocks() throws IOException {
        return Files.readString(new File(root, "plugins/RimCamera/camerablocks.yml").toPath());
    }

    // A camera block of group 2 at 5 64 5 and cameras 1..count of group 2 at x = number.
    private void cameras(int count) {
        run("Admin /lantelor startgroup 2", "Admin place 5 64 5");
        for (int i = 1; i <= count; i++) {
            // Each camera is created facing yaw 45 and pitch 30, which shows what entering keeps
            // and what it drops.
            run("Admin tp " + i + " 70 0 45 30", "Admin /lantelor create c" + i + " " + i + " 2");
        }
    }

    @Test
    void adminPlacesBlockOfTheItemsGroup() throws IOException {
        run("Admin /lantelor startgroup -3");
        // The plug-in's message comes before the server's Placed line because the event is handled
        // before placing completes.
        assertEquals(List.of("[Admin] §aБлок камер установлен (Группа -3)!", "Placed OBSERVER at world 4.0 64.0 5.0 yaw 0.0 pitch 0.0"),
                run("Admin place 4 64 5"));
        assertTrue(savedBlocks().contains("x: 4.0\n    y: 64.0\n    z: 5.0\n    owner: Admin\n    group: -3"), savedBlocks());
        // Placing used up the single item in slot 0.
        assertFalse(inv("Admin").contains("slot 0"));
    }

    @Test
    void adminBreaksBlockAndItIsUnregistered() throws IOException {
        run("Admin /lantelor start", "Admin place 1 64 1");
        assertEquals("[Admin] §aБлок камер удалён!", run("Admin break 1 64 1").get(0));
        assertFalse(savedBlocks().contains("x: 1.0"), savedBlocks());
        // With no blocks left, startgroup falls back to group 1.
        assertEquals(List.of("[Admin] §aВы получили блок камер (Группа 1)! Поставьте его для создания новой группы камер."),
                run("Admin /lantelor startgroup"));
    }

    @Test
    void othersCannotPlaceOrBreakCameraBlocks() throws IOException {
        run("Admin /lantelor start", "Admin place 1 64 1", "Admin /lantelor start");
        // Bob holds a camera block item, as if an admin had dropped it for him.
        server.getPlayer("Bob").getInventory().setItem(0, server.getPlayer("Admin").getInventory().getItem(0));
        // The item is a real camera block item, so Bob is refused by permission, not ignored.
        assertEquals(List.of("[Bob] §cТолько администраторы могут ставить блок камер!", "Placing cancelled"), run("Bob place 2 64 2"));
        assertEquals(List.of("[Bob] §cТолько администраторы могут ломать блок камер!", "Breaking cancelled"), run("Bob break 1 64 1"));
        // A cancelled place keeps Bob's item, and only the admin's block stays saved.
        assertTrue(inv("Bob").contains("slot 0: OBSERVER x1"));
        assertTrue(savedBlocks().contains("x: 1.0") && !savedBlocks().contains("x: 2.0"), savedBlocks());
    }

    @Test
    void emptyHandRightClickEntersCameraMode() {
        cameras(2);
        server.getPlayer("Bob").getInventory().setItem(4, new ItemStack(Material.PAPER, 5));
        // Entering first logs under the plug-in's name, then tells Bob the group.
        assertEquals(List.of("[RimCamera] Player Bob entering camera mode for group 2",
                "[Bob] §aВы вошли в режим камер (Группа 2). Используйте предметы в инвентаре для навигации."), run("Bob right 5 64 5"));
        // Bob stands at camera 1 (x 1) with yaw 45 but pitch 0, and his paper in slot 4 is hidden.
        // Cameras fill slots from 0, the exit barrier is in slot 7 and the group paper in slot 8.
        assertEquals(String.join("\n", "Bob at world 1.0 70.0 0.0 yaw 45.0 pitch 0.0, ADVENTURE",
                "  gravity=false invisible=true invulnerable=true allowFlight=true flying=true walkSpeed=0.0 flySpeed=0.0"
                        + " canPickupItems=false fallDistance=0.0 effects=[INVISIBILITY]",
                "  slot 0: COMPASS x1 \"§bКамера 1: c1\" [§7Нажмите для просмотра, §7Номер: 1, §7Группа: 2]",
                "  slot 1: COMPASS x1 \"§bКамера 2: c2\" [§7Нажмите для просмотра, §7Номер: 2, §7Группа: 2]",
                "  slot 7: BARRIER x1 \"§cВыйти из камер\"",
                "  slot 8: PAPER x1 \"§eГруппа камер: 2\" [§7Всего камер: 2, §7Страница 1 из 1]"), inv("Bob"));
    }

    @Test
    void enteringNeedsRightClickEmptyHandAndRegisteredBlock() {
        cameras(1);
        // This observer was never placed as a camera block.
        server.getWorld("world").getBlockAt(6, 64, 6).setType(Material.OBSERVER);
        server.getPlayer("Bob").getInventory().setItem(1, new ItemStack(Material.PAPER));
        // A left click, a click on an unregistered block and a right click while holding paper all
        // print nothing.
        assertEquals(List.of(), run("Bob left 5 64 5", "Bob right 6 64 6", "Bob hold 1", "Bob right 5 64 5"));
        assertTrue(inv("Bob").contains("SURVIVAL"));
    }

    @Test
    void cameraItemMovesToThatCamera() {
        cameras(3);
        // Slot 2 holds camera 3's compass; right-clicking air with it moves Bob to x 3.
        run("Bob right 5 64 5", "Bob hold 2", "Bob right");
        assertTrue(inv("Bob").startsWith("Bob at world 3.0 70.0 0.0 yaw 45.0 pitch 0.0, ADVENTURE"));
    }

    @Test
    void pagingOverFifteenCameras() {
        // Seven cameras per page split 15 into three pages: 1-7, 8-14 and 15.
        cameras(15);
        run("Bob right 5 64 5", "Bob hold 8");
        assertEquals(List.of("[Bob] §aСтраница 2 из 3"), run("Bob right"));
        String middle = inv("Bob");
        assertTrue(middle.contains("slot 0: COMPASS x1 \"§bКамера 8: c8\"") && middle.contains("slot 6: COMPASS x1 \"§bКамера 14: c14\"")
                && middle.contains("slot 8: COMPASS x1 \"§eНавигация §7(2/3)\""), middle);
        // The middle page's Навигация compass goes back on a left click.
        assertEquals(List.of("[Bob] §aСтраница 1 из 3"), run("Bob left"));
        run("Bob right");
        // A right click from page 2 reaches the last page, where slot 8 is the previous-page
        // arrow.
        assertEquals(List.of("[Bob] §aСтраница 3 из 3"), run("Bob right"));
        String last = inv("Bob");
        assertTrue(last.contains("slot 0: COMPASS x1 \"§bКамера 15: c15\"") && !last.contains("slot 1:")
                && last.contains("slot 8: ARROW x1 \"§e← Предыдущая страница §7(3/3)\""), last);
        // The arrow ignores click type, so a right click still goes back.
        assertEquals(List.of("[Bob] §aСтраница 2 из 3"), run("Bob right"));
    }

    @Test
    void nextArrowAfterTheGroupShrankSaysLastPage() {
        cameras(8);
        run("Bob right 5 64 5", "Admin /lantelor removecam 8", "Bob hold 8");
        // Camera 8 filled page 2; after its removal, the next arrow still in Bob's hotbar finds no
        // further page.
        assertEquals(List.of("[Bob] §cЭто последняя страница!"), run("Bob right"));
    }

    @Test
    void barrierRestoresInventoryArmorModePlaceAndFlags() {
        cameras(1);
        PlayerInventory inventory = server.getPlayer("Bob").getInventory();
        inventory.setItem(4, new ItemStack(Material.PAPER, 5));
        // A compass worn as armor checks that armor comes back too.
        inventory.setArmorContents(new ItemStack[] {null, new ItemStack(Material.COMPASS), null, null});
        run("Bob tp 9.5 9 9 10 20");
        String before = inv("Bob");
        run("Bob right 5 64 5", "Bob hold 7");
        assertTrue(inv("Bob").contains("ADVENTURE"));
        run("Bob right");
        // The barrier restores the exact earlier state: place, facing, mode, flags, hotbar and
        // armor.
        assertEquals(before, inv("Bob"));
    }
}

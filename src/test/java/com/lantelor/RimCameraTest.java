/*
 * Covers the plug-in's life cycle through console lines. Enabling creates both data files and logs
 * counts, and disabling returns players from camera mode. Saved cameras and blocks come back on
 * restart, and entries for a world the server lacks survive saving.
 */
package com.lantelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class RimCameraTest extends ConsoleTestBase {

    @Test
    void enableMakesDataFilesRegistersAndCounts() {
        File data = new File(root, "plugins/RimCamera");
        assertTrue(new File(data, "cameras.yml").isFile());
        assertTrue(new File(data, "camerablocks.yml").isFile());
        // A fresh folder has nothing to load, so all three counts are zero.
        assertEquals(List.of("[RimCamera] RimCamera включен! Загружено камер: 0, групп камер: 0, блоков: 0"), enableLog);
        // The command and the listener are registered.
        assertEquals("[Bob] §6=== RimCamera Команды ===", run("join Bob", "Bob /lantelor").get(1));
        run("join Admin op", "Admin /lantelor start");
        // This message appears only if the block listener is registered.
        assertTrue(run("Admin place 1 64 1").contains("[Admin] §aБлок камер установлен (Группа 1)!"));
    }

    @Test
    void disableRestoresPlayersInCameraMode() {
        // Bob enters camera mode from 9 9 9 by an empty-hand right click on the group 1 block,
        // which has camera A.
        run("join Admin op", "Admin /lantelor start", "Admin place 1 64 1", "Admin tp 5 70 5", "Admin /lantelor create A 1 1",
                "join Bob", "Bob tp 9 9 9", "Bob right 1 64 1");
        assertTrue(inv("Bob").contains("ADVENTURE"));
        assertEquals(List.of("[RimCamera] RimCamera выключен!"), stop());
        String bob = inv("Bob");
        // Disabling puts Bob back where he stood, in survival with normal flags and no camera
        // hotbar.
        assertTrue(bob.startsWith("Bob at world 9.0 9.0 9.0 yaw 0.0 pitch 0.0, SURVIVAL"), bob);
        assertTrue(bob.contains("gravity=true invisible=false"), bob);
        assertFalse(bob.contains("slot"), bob);
    }

    @Test
    void camerasAndBlocksComeBackAfterRestart() {
        // The blocks at 1 and 2 come from the two group 1 items in slots 0 and 1, and the block at
        // 3 comes from the group 2 item; camera 3 is removed before stopping.
        run("join Admin op", "Admin /lantelor start", "Admin /lantelor start", "Admin /lantelor startgroup 2",
                "Admin place 1 64 1", "Admin hold 1", "Admin place 2 64 2", "Admin hold 2", "Admin place 3 64 3",
                "Admin tp 10.5 70 -3.25 90 30", "Admin /lantelor create Вход 1 1", "Admin /lantelor create Двор 2 2",
                "Admin /lantelor create Склад 3 2", "Admin /lantelor removecam 3");
        stop();
        // Groups are counted over blocks: groups 1, 1 and 2 give 2.
        assertEquals(List.of("[RimCamera] RimCamera включен! Загружено камер: 2, групп камер: 2, блоков: 3"), start());
        // Coordinates print floored, so 10.5 70 -3.25 shows as X:10 Y:70 Z:-4; subList skips the
        // join line.
        assertEquals(List.of("[Bob] §6=== Все камеры ===", "[Bob] §6Группа 1:", "[Bob] §7  №1: §fВход§7 (X:10 Y:70 Z:-4)",
                "[Bob] §6Группа 2:", "[Bob] §7  №2: §fДвор§7 (X:10 Y:70 Z:-4)", "[Bob] §6Всего камер: 2"),
                run("join Bob", "Bob /lantelor list").subList(1, 7));
        run("Bob right 3 64 3");
        // The group 2 block leads to camera 2 at its exact place, with pitch 0 rather than the 30
        // it was created with.
        assertTrue(inv("Bob").startsWith("Bob at world 10.5 70.0 -3.25 yaw 90.0 pitch 0.0, ADVENTURE"));
    }

    @Test
    void entriesOfAnUnloadedWorldSurviveSaves() throws IOException {
        stop();
        File data = new File(root, "plugins/RimCamera");
        // world_nether is not a world this server has, since getWorld gives null for it.
        Files.writeString(new File(data, "cameras.yml").toPath(), "cameras:\n  0: {name: Шахта, number: '7', group: 1,"
                + " world: world_nether, x: 1.0, y: 2.0, z: 3.0, yaw: 0.0, pitch: 0.0}\n");
        Files.writeString(new File(data, "camerablocks.yml").toPath(),
                "blocks:\n  0: {world: world_nether, x: 4.0, y: 5.0, z: 6.0, owner: Admin, group: 1}\n");
        start();
        run("join Admin op", "Admin /lantelor start", "Admin place 1 64 1", "Admin /lantelor create A 1 1");
        for (String file : List.of("cameras.yml", "camerablocks.yml")) {
            String text = Files.readString(new File(data, file).toPath());
            // Each file must keep the world_nether entry beside the new one in world.
            assertTrue(text.contains("world: world_nether") && text.contains("world: world\n"), text);
        }
    }
}

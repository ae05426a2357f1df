/*
 * Drives /lantelor as the op Admin, the non-op Bob and the console, checking each printed message,
 * the saved cameras.yml and tab completions. Every test starts with both players joined.
 */
package com.lantelor.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lantelor.ConsoleTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LanteLorCommandTest extends ConsoleTestBase {
    private static final String NO_RIGHTS = "§cУ вас нет прав на использование этой команды!";

    @BeforeEach
    void players() {
        run("join Admin op", "join Bob");
    }

    @Test
    void helpShowsAdminLinesOnlyToAdmins() {
        // Admins see seven help lines ending with removecam; Bob sees only the header and the list
        // line.
        List<String> help = run("Admin /lantelor");
        assertEquals(7, help.size());
        assertEquals("[Admin] §e/lantelor removecam <номер> §7- Удалить камеру", help.get(6));
        assertEquals(List.of("[Bob] §6=== RimCamera Команды ===", "[Bob] §e/lantelor list [группа] §7- Список камер (доступно всем)"),
                run("Bob /lantelor"));
        // An unknown subcommand shows the same help.
        assertEquals(help, run("Admin /lantelor nope"));
    }

    @Test
    void listGroupsCamerasAndFilters() {
        run("Admin tp 1 2 3", "Admin /lantelor create A 1 2", "Admin tp 4.5 5 -6.5", "Admin /lantelor create B 2 1");
        // Groups print in ascending order, so camera 2 of group 1 comes first; -6.5 floors to
        // Z:-7.
        assertEquals(List.of("[Bob] §6=== Все камеры ===", "[Bob] §6Группа 1:", "[Bob] §7  №2: §fB§7 (X:4 Y:5 Z:-7)",
                "[Bob] §6Группа 2:", "[Bob] §7  №1: §fA§7 (X:1 Y:2 Z:3)", "[Bob] §6Всего камер: 2"), run("Bob /lantelor list"));
        assertEquals(List.of("[Bob] §6=== Камеры группы 2 ===", "[Bob] §7№1: §fA§7 (X:1 Y:2 Z:3)", "[Bob] §6Всего камер: 1"),
                run("Bob /lantelor list 2"));
        // A group with no cameras still prints its header, then the not-found line.
        assertEquals(List.of("[Bob] §6=== Камеры группы 3 ===", "[Bob] §eКамеры не найдены!"), run("Bob /lantelor list 3"));
        assertEquals(List.of("[Bob] §cНеверный номер группы!"), run("Bob /lantelor list x"));
    }

    @Test
    void startGivesGroupOneBlock() {
        run("Admin /lantelor start");
        assertTrue(inv("Admin").contains("slot 0: OBSERVER x1 \"§b§lБлок камер (Группа 1)\""));
    }

    @Test
    void startGroupTakesNumberOrNextAfterHighestBlock() {
        // After blocks of groups 3 and 1 are placed, startgroup without a number gives 4, one
        // above the highest placed group.
        run("Admin /lantelor startgroup 3", "Admin place 1 1 1", "Admin /lantelor start", "Admin place 2 2 2");
        assertEquals(List.of("[Admin] §aВы получили блок камер (Группа 4)! Поставьте его для создания новой группы камер."),
                run("Admin /lantelor startgroup"));
        // A negative number is taken as given, and the item goes to slot 1 because slot 0 is
        // taken.
        run("Admin /lantelor startgroup -2");
        String inv = inv("Admin");
        assertTrue(inv.contains("slot 0: OBSERVER x1 \"§b§lБлок камер (Группа 4)\""), inv);
        assertTrue(inv.contains("slot 1: OBSERVER x1 \"§b§lБлок камер (Группа -2)\""), inv);
        assertEquals(List.of("[Admin] §cНомер группы должен быть числом!"), run("Admin /lantelor startgroup 2a"));
    }

    @Test
    void startGroupWithoutBlocksGivesGroupOne() {
        assertTrue(run("Admin /lantelor startgroup").get(0).contains("(Группа 1)"));
    }

    @Test
    void createSavesCameraAtPlayersPlace() throws IOException {
        // The reply floors the position: 10.5, 70, -3.5 give X=10 Y=70 Z=-4.
        assertEquals(List.of("[Admin] §aКамера создана! Название: Вход, Номер: 7, Группа: 2", "[Admin] §7Позиция: X=10 Y=70 Z=-4"),
                run("Admin tp 10.5 70 -3.5 90 45", "Admin /lantelor create Вход 7 2"));
        String saved = Files.readString(new File(root, "plugins/RimCamera/cameras.yml").toPath());
        // The file keeps the exact coordinates, yaw and pitch, with the number as a quoted string.
        assertTrue(saved.contains("name: Вход\n    number: '7'\n    group: 2\n    world: world\n    x: 10.5\n    y: 70.0\n"
                + "    z: -3.5\n    yaw: 90.0\n    pitch: 45.0"), saved);
    }

    @Test
    void createRefusesShortBadGroupAndUsedNumber() {
        // Two arguments are too few; the usage line and an example follow.
        assertEquals(List.of("[Admin] §cИспользование: /lantelor create <название> <номер> <группа>",
                "[Admin] §cПример: /lantelor create Вход 1 1"), run("Admin /lantelor create A 1"));
        run("Admin /lantelor create A 1 1");
        // The group is checked before the number.
        assertEquals(List.of("[Admin] §cГруппа должна быть числом!"), run("Admin /lantelor create B 1 x"));
        // Numbers must be unique across groups, so number 1 is refused for group 2 as well.
        assertEquals(List.of("[Admin] §cКамера с таким номером уже существует!"), run("Admin /lantelor create B 1 2"));
        // Four lines (header, group, one camera, total) mean that only camera A was saved.
        assertEquals(4, run("Bob /lantelor list").size());
    }

    @Test
    void removeCamDeletesAndSaves() throws IOException {
        run("Admin /lantelor create A 1 1", "Admin /lantelor create B 2 3");
        assertEquals(List.of("[Admin] §aКамера B (№2, Группа 3) удалена!"), run("Admin /lantelor removecam 2"));
        assertFalse(Files.readString(new File(root, "plugins/RimCamera/cameras.yml").toPath()).contains("name: B"));
        assertEquals(List.of("[Admin] §cКамера с таким номером не найдена!"), run("Admin /lantelor removecam 2"));
        assertEquals(List.of("[Admin] §cИспользование: /lantelor removecam <номер>"), run("Admin /lantelor removecam"));
    }

    @Test
    void adminSubcommandsNeedPermissionAndAPlayer() {
        // STARTGROUP in capitals gets the permission message instead of Bob's help, so subcommands
        // match regardless of case.
        for (String sub : List.of("start", "STARTGROUP 2", "create A 1 1", "removecam 1")) {
            assertEquals(List.of("[Bob] " + NO_RIGHTS), run("Bob /lantelor " + sub));
        }
        // list needs no permission.
        assertEquals(List.of("[Bob] §6=== Все камеры ===", "[Bob] §eКамеры не найдены!"), run("Bob /lantelor list"));
        // Even list is refused to the console.
        assertEquals(List.of("[Console] Эта команда только для игроков!"), run("console /lantelor list"));
    }

    @Test
    void tabCompletesByPositionAndPermission() {
        run("Admin /lantelor create A 5 1", "Admin /lantelor create B 9 2");
        assertEquals(List.of("Completions: [list, start, startgroup, create, removecam]"), run("Admin tab /lantelor "));
        assertEquals(List.of("Completions: [list]"), run("Bob tab /lantelor "));
        // Admin's removecam argument completes to the existing camera numbers.
        assertEquals(List.of("Completions: [5, 9]"), run("Admin tab /lantelor removecam "));
        assertEquals(List.of("Completions: []"), run("Bob tab /lantelor removecam "));
        // Group completion offers 1, 2 and 3 although cameras exist only in groups 1 and 2.
        assertEquals(List.of("Completions: [1, 2, 3]"), run("Bob tab /lantelor list "));
        assertEquals(List.of("Completions: [1, 2, 3]"), run("Admin tab /lantelor create A 1 "));
        // Bob gets nothing for an admin subcommand's arguments.
        assertEquals(List.of("Completions: []"), run("Bob tab /lantelor create A 1 "));
    }
}

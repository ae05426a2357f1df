package com.lantelor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server, which loads the plug-in from plugin.yml, in a fresh folder, and
 * feeds it console lines as an admin and players would type them.
 */
public abstract class ConsoleTestBase {
    @TempDir
    protected File root;
    protected Server server;
    /** What the first start printed. */
    protected List<String> enableLog;
    private final List<String> out = new ArrayList<>();

    @BeforeEach
    void startServer() {
        enableLog = start();
    }

    protected List<String> start() {
        int from = out.size();
        server = new Server(root, out::add);
        server.start();
        return new ArrayList<>(out.subList(from, out.size()));
    }

    protected List<String> stop() {
        int from = out.size();
        server.stop();
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** Runs the lines and returns what they printed. */
    protected List<String> run(String... lines) {
        int from = out.size();
        Arrays.stream(lines).forEach(server::run);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    protected String inv(String player) {
        return String.join("\n", run(player + " inv"));
    }
}

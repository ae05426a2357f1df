package org.bukkit;

/** Stand-in (stubs/) for Bukkit's static entry point: hands calls on to the running stand-in Server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server running) {
        server = running;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}

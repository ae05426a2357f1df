package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in (stubs/) for Bukkit's Player: a name, a place, a game mode, an inventory and the flags
 * the plug-in sets. An op holds every permission, others none. Messages go to the console.
 */
public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final Consumer<String> out;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<PotionEffectType> effects = EnumSet.noneOf(PotionEffectType.class);
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean gravity = true;
    private boolean invisible;
    private boolean invulnerable;
    private boolean allowFlight;
    private boolean flying;
    private boolean canPickupItems = true;
    private float walkSpeed = 0.2f;
    private float flySpeed = 0.1f;
    private float fallDistance;

    public Player(String name, boolean op, Location location, Consumer<String> out) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        // Each message gets a "[name] " prefix and goes to the console, where Bukkit would send it
        // to the player's client.
        out.accept("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    /**
     * Always true in this stub, while Bukkit reports false once the player has left.
     */
    public boolean isOnline() { return true; }
    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location.clone(); }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setFallDistance(float distance) { fallDistance = distance; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void setAllowFlight(boolean flight) { allowFlight = flight; }
    public void setFlying(boolean flying) { this.flying = flying; }
    public void setFlySpeed(float speed) { flySpeed = speed; }
    public void setWalkSpeed(float speed) { walkSpeed = speed; }
    public void setCanPickupItems(boolean pickup) { canPickupItems = pickup; }

    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect.getType());
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /**
     * Always succeeds and fires no event, whereas Bukkit's teleport can return false when the move
     * is cancelled.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    /** The console's inv: place, game mode, the flags camera mode changes, and every non-empty slot. */
    public String describe() {
        StringBuilder text = new StringBuilder(name + " at " + location + ", " + gameMode
                + "\n  gravity=" + gravity + " invisible=" + invisible + " invulnerable=" + invulnerable
                + " allowFlight=" + allowFlight + " flying=" + flying + " walkSpeed=" + walkSpeed
                + " flySpeed=" + flySpeed + " canPickupItems=" + canPickupItems + " fallDistance=" + fallDistance
                + " effects=" + effects);
        appendSlots(text, "slot", inventory.getContents());
        appendSlots(text, "armor", inventory.getArmorContents());
        return text.toString();
    }

    private static void appendSlots(StringBuilder text, String kind, ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                text.append("\n  ").append(kind).append(' ').append(i).append(": ").append(items[i]);
            }
        }
    }
}

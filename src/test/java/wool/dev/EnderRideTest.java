/*
 * Drives the EnderRide plugin through a real SimplePluginManager, with Mockito players and a
 * Mockito server. Before each test, the bundled config.yml and messages.yml are copied to a fresh
 * temporary folder and loaded, and the listeners are registered anew. Each test then fires join,
 * interact or teleport events, or calls the givecommand and endercomand executors directly, and
 * checks the calls made on inventories, projectiles and messages. The server, the plugin manager
 * and the Ender statics are shared by all tests, so each test relies on cargar to reset the
 * listener registrations.
 */
package wool.dev;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.entity.*;
import org.bukkit.event.Event.Result;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.*;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

/** Runs the jobs with the bundled plugin.yml, config.yml and messages.yml, the files copied to a data folder. */
class EnderRideTest {

    /**
     * Built once per JVM because Bukkit.setServer refuses a second server, so every test shares
     * this server and the manager below.
     */
    static final Server server = mock(Server.class);
    /**
     * No command map is given, so commands are never dispatched through it and the tests call
     * onCommand themselves.
     */
    static final SimplePluginManager pm = new SimplePluginManager(server, null);
    static {
        when(server.getLogger()).thenReturn(Logger.getLogger("EnderRide"));
        // The real CraftBukkit item factory lets ItemStack.getItemMeta give working display names
        // and lore.
        when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
        when(server.getPluginManager()).thenReturn(pm);
        Bukkit.setServer(server);
    }
    /**
     * Real methods run on an instance built without a plugin loader, so the JavaPlugin getters
     * that registration reads are stubbed in cargar.
     */
    Ender ender = mock(Ender.class, CALLS_REAL_METHODS);
    /**
     * Reused by several verifies, and getValue returns the last captured stack.
     */
    ArgumentCaptor<ItemStack> item = ArgumentCaptor.forClass(ItemStack.class);
    /**
     * Only Admin holds enderride.admin. JUnit builds a new test instance per method, so each test
     * gets fresh inventories and Spigot objects.
     */
    Player admin = player("Admin", true), pr = player("Steve", false);
    @TempDir
    Path carpeta;

    @BeforeEach
    void cargar() throws Exception {
        // PluginManager.registerEvents rejects a disabled plugin and builds its listeners through
        // the loader and description, so these three stubs are needed before loadListeners.
        doReturn(true).when(ender).isEnabled();
        doReturn(new JavaPluginLoader(server)).when(ender).getPluginLoader();
        doReturn(new PluginDescriptionFile(Ender.class.getResourceAsStream("/plugin.yml"))).when(ender).getDescription();
        ender.config = copiar("config.yml");
        ender.msg = copiar("messages.yml");
        // Fills Ender.configyml and Ender.msgyml, which every assertion reads instead of
        // hard-coded values.
        ender.loadFiles();
        Ender.instance = ender;
        // Any other name, such as "nobody", returns Mockito's default null.
        when(server.getPlayer("Steve")).thenReturn(pr);
        // The manager outlives each test, so earlier registrations are cleared or every event
        // would reach several listener copies.
        HandlerList.unregisterAll();
        ender.loadListeners();
    }

    File copiar(String nombre) throws Exception {
        Files.copy(Ender.class.getResourceAsStream("/" + nombre), carpeta.resolve(nombre));
        return carpeta.resolve(nombre).toFile();
    }

    static Player player(String name, boolean admin) {
        Player pr = mock(Player.class);
        when(pr.getName()).thenReturn(name);
        when(pr.isOnline()).thenReturn(true);
        when(pr.hasPermission("enderride.admin")).thenReturn(admin);
        when(pr.getInventory()).thenReturn(mock(PlayerInventory.class));
        when(pr.spigot()).thenReturn(mock(Player.Spigot.class));
        return pr;
    }

    /**
     * Turns the & colour codes of the YAML text into the § form the plugin sends. A missing key
     * throws NullPointerException.
     */
    static String texto(YamlConfiguration yml, String key) {
        return yml.getString(key).replace("&", "§");
    }

    /**
     * Checks the last captured stack: type, amount, and the name and one-line lore configured
     * under Items.ender.
     */
    void assertPerla(int amount) {
        assertEquals(Material.ENDER_PEARL, item.getValue().getType());
        assertEquals(amount, item.getValue().getAmount());
        assertEquals(texto(Ender.configyml, "Items.ender.name"), item.getValue().getItemMeta().getDisplayName());
        assertEquals(Arrays.asList(texto(Ender.configyml, "Items.ender.lore")), item.getValue().getItemMeta().getLore());
    }

    @Test
    void joinPutsPearlsInSlotOnlyWithEnderjoin() {
        pm.callEvent(new PlayerJoinEvent(pr, null));
        verify(pr.getInventory()).setItem(eq(Ender.configyml.getInt("Items.ender.slot")), item.capture());
        assertPerla(Ender.configyml.getInt("Items.ender.amount"));

        Ender.configyml.set("enderjoin", false);
        HandlerList.unregisterAll();
        ender.loadListeners();
        pm.callEvent(new PlayerJoinEvent(admin, null));
        // With enderjoin false, the join leaves the inventory untouched.
        verifyNoInteractions(admin.getInventory());
    }

    @Test
    void rightClickRidesPearlAndRefillsSlot() {
        ItemStack mano = new ItemStack(Material.ENDER_PEARL);
        when(pr.getItemInHand()).thenReturn(mano);
        Location loc = new Location(null, 0, 64, 0, 90, -30);
        when(pr.getLocation()).thenReturn(loc);
        EnderPearl perla = mock(EnderPearl.class);
        when(pr.launchProjectile(EnderPearl.class)).thenReturn(perla);

        for (Action a : new Action[] {Action.RIGHT_CLICK_AIR, Action.RIGHT_CLICK_BLOCK}) {
            PlayerInteractEvent e = new PlayerInteractEvent(pr, a, mano, null, BlockFace.SELF);
            pm.callEvent(e);
            // The interact event is denied, so the plugin's launched pearl replaces the vanilla
            // throw.
            assertEquals(Result.DENY, e.useItemInHand());
        }
        verify(perla, times(2)).setVelocity(loc.getDirection().multiply(Ender.configyml.getDouble("Items.ender.velocity")));
        verify(perla, times(2)).setPassenger(pr);
        verify(pr.spigot(), times(2)).setCollidesWithEntities(false);
        // After two rides, Steve is listed once.
        assertEquals(1, Collections.frequency(Ender.ender, pr));
        verify(pr.getInventory(), times(2)).setItem(eq(Ender.configyml.getInt("Items.ender.slot")), item.capture());
        assertPerla(1);
        // With ender-infinity on, the hand keeps its single pearl.
        assertEquals(1, mano.getAmount());

        // Without ender-infinity each throw takes one pearl from the hand.
        Ender.configyml.set("ender-infinity", false);
        HandlerList.unregisterAll();
        ender.loadListeners();
        mano.setAmount(2);
        pm.callEvent(new PlayerInteractEvent(pr, Action.RIGHT_CLICK_AIR, mano, null, BlockFace.SELF));
        // With two pearls, one throw leaves 1, and the stack is set back into the hand. The next
        // throw empties it, and the hand is set to null.
        assertEquals(1, mano.getAmount());
        verify(pr).setItemInHand(mano);
        pm.callEvent(new PlayerInteractEvent(pr, Action.RIGHT_CLICK_AIR, mano, null, BlockFace.SELF));
        verify(pr).setItemInHand(null);

        // A left click, or a right click with another item, launches nothing.
        pm.callEvent(new PlayerInteractEvent(pr, Action.LEFT_CLICK_AIR, mano, null, BlockFace.SELF));
        when(pr.getItemInHand()).thenReturn(new ItemStack(Material.STONE));
        pm.callEvent(new PlayerInteractEvent(pr, Action.RIGHT_CLICK_AIR, mano, null, BlockFace.SELF));
        // Four launches in all: two in the loop and two without infinity. The left click and the
        // stone add none.
        verify(pr, times(4)).launchProjectile(EnderPearl.class);
    }

    @Test
    void pearlLandingEndsRide() {
        // Marks Steve as mid-ride without a launch.
        Ender.ender.add(pr);
        Location loc = new Location(null, 0, 64, 0);
        // A teleport from a command leaves the ride and collisions as they were.
        pm.callEvent(new PlayerTeleportEvent(pr, loc, loc, TeleportCause.COMMAND));
        verifyNoInteractions(pr.spigot());
        assertTrue(Ender.ender.contains(pr));

        pm.callEvent(new PlayerTeleportEvent(pr, loc, loc, TeleportCause.ENDER_PEARL));
        verify(pr.spigot()).setCollidesWithEntities(true);
        assertFalse(Ender.ender.contains(pr));
    }

    @Test
    void endergiveGivesPearlsAndTellsBoth() {
        new givecommand().onCommand(admin, null, "endergive", new String[] {"Steve", "5"});
        verify(pr.getInventory()).addItem(item.capture());
        assertPerla(5);
        // Both placeholders are filled in the sender's text; the receiver's text has only
        // %enders%.
        verify(admin).sendMessage(texto(Ender.msgyml, "messages.ender-give").replace("%player%", "Steve").replace("%enders%", "5"));
        verify(pr).sendMessage(texto(Ender.msgyml, "messages.ender-received").replace("%enders%", "5"));
    }

    @Test
    void endergiveErrors() {
        givecommand give = new givecommand();
        // With one argument the executor returns false, the value Bukkit takes as a usage error.
        assertFalse(give.onCommand(admin, null, "endergive", new String[] {"Steve"}));
        give.onCommand(admin, null, "endergive", new String[] {"nobody", "3"});
        verify(admin).sendMessage(texto(Ender.msgyml, "messages.player-error").replace("%player%", "nobody"));
        give.onCommand(admin, null, "endergive", new String[] {"Steve", "abc"});
        verify(admin).sendMessage(texto(Ender.msgyml, "messages.error.letters"));
        // Zero is rejected like a non-number, each with its own message.
        give.onCommand(admin, null, "endergive", new String[] {"Steve", "0"});
        verify(admin).sendMessage(texto(Ender.msgyml, "messages.error.ender-amount"));

        Player user = player("User", false);
        // A sender without permission gets no reply, and Steve gets no pearls.
        give.onCommand(user, null, "endergive", new String[] {"Steve", "5"});
        verify(user, never()).sendMessage(anyString());
        verifyNoInteractions(pr.getInventory());
    }

    @Test
    void enderShowsHelpToAdminsOnly() {
        new endercomand().onCommand(admin, null, "ender", new String[0]);
        verify(admin).sendMessage("  §e/enderride reload - Reload the configuration.");
        new endercomand().onCommand(pr, null, "ender", new String[0]);
        verify(pr, never()).sendMessage(anyString());
    }

    @Test
    void reloadReadsEditedFiles() throws Exception {
        // Edits the data-folder copy, not the bundled resource, so the reload must read from disk.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(ender.config);
        config.set("Items.ender.name", "&bNuevo");
        config.save(ender.config);
        // The messages file is rewritten with just three keys, so the reload must pick up the new
        // ender-give text.
        Files.write(ender.msg.toPath(), Arrays.asList("messages:", "  ender-give: '&aDado %enders% a %player%'", "  ender-received: x"));
        assertTrue(new endercomand().onCommand(admin, null, "enderride", new String[] {"reload"}));

        new givecommand().onCommand(admin, null, "endergive", new String[] {"Steve", "2"});
        verify(admin).sendMessage("§aDado 2 a Steve");
        verify(pr.getInventory()).addItem(item.capture());
        assertEquals("§bNuevo", item.getValue().getItemMeta().getDisplayName());
    }
}

/*
 * Bukkit plugin entry point. On enable it writes the bundled config.yml and messages.yml when
 * missing, loads both into the static YAML fields, binds the two command executors and registers
 * three listeners. Listeners and commands reach shared state through the static fields configyml,
 * msgyml, instance and ender. Because Interact and Join read configyml while they are being
 * constructed, loadFiles must run before loadListeners.
 */
package wool.dev;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import wool.dev.Listeners.EnderL;
import wool.dev.Listeners.Interact;
import wool.dev.Listeners.Join;

public class Ender extends JavaPlugin {

    /**
     * Files in the plugin data folder; onEnable sets them before loadFiles, which reads both.
     */
    public File config, msg;
    public static YamlConfiguration configyml;
    public static YamlConfiguration msgyml;
    /**
     * Set first in onEnable so endercomand can cast it back to Ender and call loadFiles.
     */
    public static Plugin instance;
    /**
     * Holds players riding a launched pearl. Interact adds each player at most once; EnderL
     * takes them off when the pearl lands.
     */
    public static List<Player> ender = new ArrayList<>();

    @Override
    public void onEnable() {
        instance = this;

        // Writes the bundled config.yml and messages.yml when they are missing; a file the owner
        // already has is kept.
        config = new File(getDataFolder(), "config.yml");
        if (!config.exists()) {
            // Copies defaults from the jar's config.yml and saves them, creating the file in the
            // data folder.
            loadConfig();
        }
        msg = new File(getDataFolder(), "messages.yml");
        if (!msg.exists()) {
            saveResource("messages.yml", false);
        }

        // Must come before loadListeners, since listener field initializers read configyml.
        loadFiles();

        getCommand("ender").setExecutor(new endercomand());
        getCommand("endergive").setExecutor(new givecommand());

        loadListeners();

        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§3§lEnderRide » §a§l Activated correctly ");
        Bukkit.getConsoleSender().sendMessage("§3§lEnderRide » §a§lThanks for using my plugin.");
        Bukkit.getConsoleSender().sendMessage("§3§lEnderRide » §a§lDeveloped by ExampleDev");
        Bukkit.getConsoleSender().sendMessage("");
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§3§lEnderRide » §a§l Desactivated correctly ");
        Bukkit.getConsoleSender().sendMessage("§3§lEnderRide » §a§lThanks for using my plugin.");
        Bukkit.getConsoleSender().sendMessage("§3§lEnderRide » §a§lDeveloped by ExampleDev");
        Bukkit.getConsoleSender().sendMessage("");
    }

    public void loadListeners() {
        Bukkit.getPluginManager().registerEvents(new EnderL(), this);
        Bukkit.getPluginManager().registerEvents(new Interact(), this);
        Bukkit.getPluginManager().registerEvents(new Join(), this);
    }

    /**
     * Loads config.yml and messages.yml from the data folder into configyml and msgyml. Runs at
     * enable and again on /enderride reload.
     */
    public void loadFiles() {
        // A fresh configuration replaces the old one, so after a failed load the field holds an
        // empty configuration and lookups in it find nothing.
        configyml = new YamlConfiguration();
        if (config.exists()) {
            try {
                configyml.load(config);
            } catch (IOException | InvalidConfigurationException e) {
                Bukkit.getServer().getLogger().info("§3§lEnderRide » §c§lError config.yml");
                e.printStackTrace();
            }
        }

        msgyml = new YamlConfiguration();
        if (msg.exists()) {
            try {
                msgyml.load(msg);
            } catch (IOException | InvalidConfigurationException e) {
                Bukkit.getServer().getLogger().info("§3§lEnderRide » §c§lError messages.yml");
                e.printStackTrace();
            }
        }
    }

    public void loadConfig() {
        // With copyDefaults(true), getConfig takes its values from the jar's config.yml, and
        // saveConfig writes them to disk.
        this.getConfig().options().copyDefaults(true);
        saveConfig();
    }
}

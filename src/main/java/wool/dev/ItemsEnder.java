/*
 * Builds ender pearl stacks named and described by the Items.ender entries of config.yml, turning
 * & colour codes into § codes. entrar writes the stack into the configured slot; giveEnder adds it
 * wherever the inventory has room.
 */
package wool.dev;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemsEnder {

    public Ender end;

    public ItemsEnder(Ender plugin) {
        this.end = plugin;
    }

    public static void entrar(Player pr, int cantidad) {
        ItemStack ender = new ItemStack(Material.ENDER_PEARL, cantidad);
        ItemMeta perla =  ender.getItemMeta();

        // For example, "&5Pearl" becomes "§5Pearl", which the client renders in colour.
        perla.setDisplayName(Ender.configyml.getString("Items.ender.name").replace("&", "§"));
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(Ender.configyml.getString("Items.ender.lore").replace("&", "§"));
        perla.setLore(lore);
        ender.setItemMeta(perla);

        // The slot is read as a double and truncated, so 4.0 gives slot 4; whatever was in that
        // slot is overwritten.
        pr.getInventory().setItem((int) Ender.configyml.getDouble("Items.ender.slot"), ender);

        pr.updateInventory();
    }

    public static void giveEnder(Player pr, int cantidad) {
        ItemStack ender = new ItemStack(Material.ENDER_PEARL, cantidad);
        ItemMeta perla =  ender.getItemMeta();

        perla.setDisplayName(Ender.configyml.getString("Items.ender.name").replace("&", "§"));
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(Ender.configyml.getString("Items.ender.lore").replace("&", "§"));
        perla.setLore(lore);
        ender.setItemMeta(perla);

        // Merges into matching stacks or free slots instead of a fixed slot.
        pr.getInventory().addItem(ender);

        pr.updateInventory();
    }
}

/*
 * Intercepts right-clicks with any ender pearl in hand, not only ones built by ItemsEnder. The
 * normal throw is cancelled and replaced by a pearl launched at the configured speed, which the
 * player then rides. The player is recorded in Ender.ender. Afterwards the item is either refilled
 * into the configured slot (ender-infinity) or reduced by one.
 */
package wool.dev.Listeners;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

import wool.dev.Ender;

public class Interact implements Listener {
    /**
     * Read once when the listener is built, so a later reload does not change it.
     */
    boolean enderinfinity = Ender.configyml.getBoolean("ender-infinity");

    @EventHandler
    public void interact(PlayerInteractEvent e) {
        Player pr = e.getPlayer();
        if (pr.getItemInHand() != null && pr.getItemInHand().getType() == Material.ENDER_PEARL) {
            if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // Cancelling stops the vanilla throw, so only the pearl launched below flies.
                e.setCancelled(true);
                EnderPearl perlita = pr.launchProjectile(EnderPearl.class);
                pr.spigot().setCollidesWithEntities(false);
                Vector direccion = pr.getLocation().getDirection();
                // multiply scales the look direction in place; it is a unit vector, so with
                // velocity 2.0 the pearl starts at two blocks per tick.
                Vector pervelo = direccion.multiply(Ender.configyml.getDouble("Items.ender.velocity"));
                perlita.setVelocity(pervelo);
                pr.updateInventory();
                // The player rides the thrown pearl
                perlita.setPassenger(pr);
                // The contains check keeps the list free of duplicates when the same player throws
                // again.
                if (!Ender.ender.contains(pr)) {
                    Ender.ender.add(pr);
                }
                if (enderinfinity) {
                    ItemStack ender = new ItemStack(Material.ENDER_PEARL);
                    ItemMeta endersita = ender.getItemMeta();

                    endersita.setDisplayName(Ender.configyml.getString("Items.ender.name").replace("&", "§"));
                    endersita.setLore(Arrays.asList(Ender.configyml.getString("Items.ender.lore").replace("&", "§")));

                    ender.setItemMeta(endersita);
                    // Places a single pearl in the configured slot, which need not be the slot the
                    // player is holding.
                    pr.getInventory().setItem((int) Ender.configyml.getDouble("Items.ender.slot"), ender);

                } else {
                    // Without ender-infinity each throw uses up one held pearl.
                    ItemStack mano = pr.getItemInHand();
                    mano.setAmount(mano.getAmount() - 1);
                    // For example, an amount of 1 drops to 0 and the hand is cleared with null.
                    pr.setItemInHand(mano.getAmount() > 0 ? mano : null);
                }
            }
        }
    }
}

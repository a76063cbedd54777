/*
 * On join, when enderjoin is true, puts Items.ender.amount named pearls into the configured slot
 * via ItemsEnder.entrar.
 */
package wool.dev.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import wool.dev.Ender;
import wool.dev.ItemsEnder;

public class Join implements Listener {
    /**
     * Both values are read once when the listener is built, so a reload leaves them unchanged.
     */
    boolean enderjoin = Ender.configyml.getBoolean("enderjoin");
    int cantidad = Ender.configyml.getInt("Items.ender.amount");

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player pr = e.getPlayer();
        if (enderjoin) {
            ItemsEnder.entrar(pr, cantidad);
        }
    }
}

package wool.dev.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

import wool.dev.Ender;

public class EnderL implements Listener {

    /**
     * Teleports with another cause, or of a player not in Ender.ender, pass through untouched; the
     * event is never cancelled.
     */
    @EventHandler
    public void aterrizar(PlayerTeleportEvent e) {
        Player pr = e.getPlayer();
        // The landing pearl teleports its rider: the ride ends, so collisions come back on and
        // the rider leaves Ender.ender.
        if (e.getCause() == TeleportCause.ENDER_PEARL && Ender.ender.contains(pr)) {
            pr.spigot().setCollidesWithEntities(true);
            Ender.ender.remove(pr);
        }
    }
}

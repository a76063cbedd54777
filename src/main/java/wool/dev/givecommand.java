/*
 * Handles /endergive <player> <amount> for players with enderride.admin. It resolves the online
 * target, parses the amount, hands out pearls through ItemsEnder.giveEnder and messages both
 * players using templates from messages.yml.
 */
package wool.dev;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class givecommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player pr = (Player) sender;
            if (pr.hasPermission("enderride.admin")) {
                // Needs both a player name and an amount
                if (args.length < 2) {
                    // Returning false makes Bukkit show the usage text.
                    return false;
                }
                Player p = Bukkit.getPlayer(args[0]);
                // Bukkit.getPlayer searches online players only and returns null when none
                // matches.
                if (p == null || !p.isOnline()) {
                    pr.sendMessage(Ender.msgyml.getString("messages.player-error").replace("&", "§").replace("%player%", args[0]));
                    return true;
                }
                try {
                    // Non-numbers such as "abc" and values past the int range such as "3000000000"
                    // throw NumberFormatException, which is handled by the catch below.
                    int enders = Integer.valueOf(args[1]);

                    if (enders > 0) {
                        ItemsEnder.giveEnder(p, enders);
                        // %enders% is the raw argument text, so "05" is shown as typed while 5
                        // pearls are given.
                        pr.sendMessage(Ender.msgyml.getString("messages.ender-give").replace("&", "§").replace("%player%", p.getName()).replace("%enders%", args[1]));
                        p.sendMessage(Ender.msgyml.getString("messages.ender-received").replace("&", "§").replace("%enders%", args[1]));
                        return true;
                    } else {
                        // Zero or negative amounts end here and fall through to return false.
                        pr.sendMessage(Ender.msgyml.getString("messages.error.ender-amount").replace("&", "§"));
                    }
                }catch (NumberFormatException e) {
                    pr.sendMessage(Ender.msgyml.getString("messages.error.letters").replace("&", "§"));
                }
            }
        }

        return false;
    }
}

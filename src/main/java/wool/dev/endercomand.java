/*
 * Handles /ender for players holding enderride.admin. The argument "reload" reloads both YAML
 * files through the plugin instance; any other input prints the help lines.
 */
package wool.dev;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class endercomand implements CommandExecutor {


    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console senders and players without the permission get no message and fall through to
        // return false.
        if (sender instanceof Player) {
            Player pr = (Player) sender;
            if (pr.hasPermission("enderride.admin")) {
                // Reads config.yml and messages.yml again from the data folder.
                if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                    ((Ender) Ender.instance).loadFiles();
                    pr.sendMessage("§3§lEnderRide » §a§lConfiguration reloaded.");
                    return true;
                }
                pr.sendMessage("");
                pr.sendMessage("§3§lEnder Ride »  ");
                pr.sendMessage("§3§lCommands:");
                pr.sendMessage("  §e/endergive <player> <enders> - /enderride give ExampleDev 5");
                pr.sendMessage("  §e/enderride reload - Reload the configuration.");
                pr.sendMessage(" ");
            }
        }
        // Also reached after the help lines; returning false makes Bukkit send the command's usage
        // text as well.
        return false;
    }
}

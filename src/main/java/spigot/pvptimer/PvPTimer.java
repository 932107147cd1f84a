/*
 * Runs a two-player PvP countdown for the PvPTimer command. After the permission and argument
 * checks, it sends "3" to both named players at once. It then schedules delayed main-thread tasks
 * that send "2", "1" and "GOO!", and finally broadcast the start to the server. All four tasks are
 * scheduled together when the command runs, each with its own tick offset from that moment. They
 * share only the captured sender and argument array, and each one looks up the names again when it
 * runs.
 */
package spigot.pvptimer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PvPTimer extends JavaPlugin {
	
	/**
	 * Always returns true, so Bukkit never falls back to printing the plugin's usage text, even
	 * for other command names or failed checks.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("PvPTimer")) {
			if(sender.hasPermission("pvptimer.pvptimer")) {
				// Fewer than two names shows the usage line. With three or more, only the first
				// two are used and the rest are ignored.
				if(args.length == 1 || args.length == 0) {
					sender.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "Usage: /PvPTimer player1 player2");
				} else {
					String t1 = args[0];
					String t2 = args[1];
					// Only online players resolve here, and a null for either name stops the
					// countdown before anything is scheduled.
					Player target1 = Bukkit.getServer().getPlayer(t1);
					Player target2 = Bukkit.getServer().getPlayer(t2);
					if(target1 == null || target2 == null) {
						sender.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "Some of the players aren't online!");
					} else {
						// Compares the players the names found, so "Steve" and "steve" are
						// rejected as the same player.
						if(target1 == target2) {
							sender.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "U can't pvp same players!");
						} else {
							// Echoes the names as typed, which can differ in case from the
							// resolved players' names.
							sender.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "Timer started for: " + t1 + " and " + t2);
							target1.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "3");
							target2.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "3");
							// All four tasks are scheduled now, with delays of 20, 40, 60 and 65
							// ticks. At the nominal 20 ticks per second, the steps land about 1,
							// 2, 3 and 3.25 seconds after the "3".
							delay2(sender, args);
							delay3(sender, args);
							delay4(sender, args);
							delay5(sender, args);
						}
					}
				}
			} else {
				sender.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "U can't use that command without permissions!");
			}
		}
		return true;
	}
	
	/**
	 * Schedules the "2" step 20 ticks out. The task reads the names from args only when it runs,
	 * not when it is scheduled.
	 */
	public void delay2(final CommandSender sender, final String[] args){
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	        public void run() {
	        	String t1 = args[0];
	    		String t2 = args[1];
	    		Player target1 = Bukkit.getServer().getPlayer(t1);
	    		Player target2 = Bukkit.getServer().getPlayer(t2);
	    		// a player may have logged out during the countdown
	    		if(target1 != null)
	        	target1.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "2");
	    		if(target2 != null)
				target2.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "2");
	        }
	    }, 20L);  
	}
	/**
	 * Same lookup pattern as delay2, sending "1" at 40 ticks.
	 */
	public void delay3(final CommandSender sender, final String[] args){
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	        public void run() {
	        	String t1 = args[0];
	    		String t2 = args[1];
	    		Player target1 = Bukkit.getServer().getPlayer(t1);
	    		Player target2 = Bukkit.getServer().getPlayer(t2);
	    		if(target1 != null)
	        	target1.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "1");
	    		if(target2 != null)
				target2.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "1");
	        }
	    }, 40L);  
	}
	/**
	 * Sends the start signal at 60 ticks, one step after "1".
	 */
	public void delay4(final CommandSender sender, final String[] args){
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	        public void run() {
	        	String t1 = args[0];
	    		String t2 = args[1];
	    		Player target1 = Bukkit.getServer().getPlayer(t1);
	    		Player target2 = Bukkit.getServer().getPlayer(t2);
	    		if(target1 != null)
	        	target1.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "GOO!");
	    		if(target2 != null)
				target2.sendMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "GOO!");
	        }
	    }, 60L);  
	}
	/**
	 * Broadcasts to the server 5 ticks after the start signal, naming the command's sender as the
	 * one who started the battle.
	 */
	public void delay5(final CommandSender sender, final String[] args){
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	        public void run() {
	        	String t1 = args[0];
	    		String t2 = args[1];
	        	// Uses the typed names without checking who is online, and the sender captured
	        	// when the command ran.
	        	Bukkit.broadcastMessage("" + ChatColor.GOLD + ChatColor.BOLD + "PvP Timer" + ChatColor.DARK_GRAY + ChatColor.BOLD + " >> " + ChatColor.WHITE + "Battle between " + t1 + " and " + t2 + " has started by " + sender.getName() + "!");
	        }
	    }, 65L);  
	}
}

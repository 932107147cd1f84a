// Stand-in for the Bukkit API, not the real one: operators hold every permission, and
// messages are printed and kept in received, colour codes stripped.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	public final List<String> received = new ArrayList<>();

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String message) {
		String text = ChatColor.stripColor(message);
		received.add(text);
		System.out.println("[" + name + "] " + text);
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public String getName() {
		return name;
	}
}

/*
 * Tests the PvP timer command by driving the plug-in through the console server stub and checking
 * which chat lines each player receives and on which tick. Each test gets a fresh server with
 * operator Steve and plain players Alex and Bob. A test issues a command line to the server and
 * then advances the server tick by tick. The plug-in's scheduled tasks run as the ticks advance,
 * so the countdown and the battle announcement appear at fixed tick numbers.
 */
package spigot.pvptimer;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.ConsoleServer;

class PvPTimerTest {
	private static final String PREFIX = "PvP Timer >> ";
	private static final String BATTLE = PREFIX + "Battle between Alex and Bob has started by Steve!";
	private ConsoleServer server;
	private Player[] players;

	@BeforeEach
	void startServer() throws ReflectiveOperationException {
		server = new ConsoleServer();
		server.console("op Steve");
		server.console("join Alex");
		server.console("join Bob");
		// Kept in this order so that each tick's lines list Steve, then Alex, then Bob, which the
		// exact-list assertions depend on.
		players = new Player[] {server.getPlayer("Steve"), server.getPlayer("Alex"), server.getPlayer("Bob")};
	}

	/** Lists what each player got as "tick Name: text", from the line on. */
	private List<String> run(String line, int ticks) {
		server.console(line);
		List<String> timeline = new ArrayList<>();
		// Mailboxes are drained before each tick advances, so replies to the command itself count
		// as tick 0 and a task due after t ticks shows up at t; a bound of 80 therefore runs 80
		// server ticks.
		for(int tick = 0; ; tick++) {
			for(Player player : players) {
				for(String message : player.received) {
					timeline.add(tick + " " + player.getName() + ": " + message);
				}
				// Clearing stops a later run from reporting this run's messages again.
				player.received.clear();
			}
			if(tick == ticks) {
				return timeline;
			}
			server.tick();
		}
	}

	@Test
	void countsDownToBothPlayersThenAnnouncesTheBattleToAll() {
		assertEquals(asList("0 Steve: " + PREFIX + "Timer started for: Alex and Bob",
				"0 Alex: " + PREFIX + "3", "0 Bob: " + PREFIX + "3",
				"20 Alex: " + PREFIX + "2", "20 Bob: " + PREFIX + "2",
				"40 Alex: " + PREFIX + "1", "40 Bob: " + PREFIX + "1",
				"60 Alex: " + PREFIX + "GOO!", "60 Bob: " + PREFIX + "GOO!",
				"65 Steve: " + BATTLE, "65 Alex: " + BATTLE, "65 Bob: " + BATTLE), run("Steve /PvPTimer Alex Bob", 80));
		// A console sender is named CONSOLE, and that name takes Steve's place in the
		// announcement.
		assertTrue(run("console /PvPTimer Alex Bob", 80).contains("65 Bob: " + BATTLE.replace("Steve", "CONSOLE")));
	}

	@Test
	void refusesAndStartsNoTimer() {
		assertEquals(asList("0 Steve: " + PREFIX + "Usage: /PvPTimer player1 player2"), run("Steve /PvPTimer Alex", 80));
		assertEquals(asList("0 Steve: " + PREFIX + "Some of the players aren't online!"), run("Steve /PvPTimer Alex Carl", 80));
		// The second name still finds Alex because the server looks up names in lowercase.
		assertEquals(asList("0 Steve: " + PREFIX + "U can't pvp same players!"), run("Steve /PvPTimer Alex alex", 80));
		// Alex is not an operator and so lacks permission; the lowercase label still reaches the
		// command because command names are matched ignoring case.
		assertEquals(asList("0 Alex: " + PREFIX + "U can't use that command without permissions!"), run("Alex /pvptimer Steve Bob", 80));
	}

	@Test
	void playerWhoQuitsMidCountdownGetsNothingMore() {
		run("Steve /PvPTimer Alex Bob", 30);
		// Tick numbers restart in the second run, so 10, 30 and 35 are ticks 40, 60 and 65 of the
		// countdown; Bob has left the player map, so the broadcast no longer reaches him.
		assertEquals(asList("10 Alex: " + PREFIX + "1", "30 Alex: " + PREFIX + "GOO!",
				"35 Steve: " + BATTLE, "35 Alex: " + BATTLE), run("quit Bob", 50));
	}
}

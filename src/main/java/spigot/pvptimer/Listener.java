/*
 * Declares an event listener type that has no handler methods.
 */
package spigot.pvptimer;

public class Listener implements org.bukkit.event.Listener{
}

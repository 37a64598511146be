// Stand-in for the Bukkit API (not the real class): a command named in plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the executor. When it returns false, the sender also gets the usage from plugin.yml,
	 * with <command> replaced by the label typed.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, skips the command's permission test.
		boolean success = executor.onCommand(sender, this, label, args);
		if (!success && !usage.isEmpty()) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return success;
	}
}

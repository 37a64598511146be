// Stand-in for the Bukkit API (not the real interface): only the member the plugin calls.
package org.bukkit.plugin;

public interface ServicesManager {

	/** The registration of a provider for the service, or null when none is registered. */
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}

// Stand-in for the Bukkit API (not the real class): only the member the plugin calls.
package org.bukkit;

public final class ChatColor {

	/**
	 * Turns each altColorChar that comes before a color or format code into the section sign
	 * that chat reads, for example "&aHi" into "\u00a7aHi".
	 */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char code = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(code) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = code;
			}
		}
		return new String(chars);
	}
}

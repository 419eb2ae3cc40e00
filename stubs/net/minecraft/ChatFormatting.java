// Stand-in for Minecraft's ChatFormatting: text colours.
package net.minecraft;

/**
 * Only three of vanilla's many formats are here.
 */
public enum ChatFormatting { BLUE, RED, GRAY }

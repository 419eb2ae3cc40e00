// Stand-in for Forge's ToolAction: a named action an item can perform.
package net.minecraftforge.common;

public record ToolAction(String name) {
}

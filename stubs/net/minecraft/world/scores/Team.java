// Stand-in for Minecraft's Team: a named scoreboard team; members are allied.
package net.minecraft.world.scores;

public class Team {
    private final String name;

    public Team(String name) { this.name = name; }

    public String m_5758_() { return name; }
}

package com.yourname.stealthanddetection.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class GroupAlarmTest {
    @Test
    void alertedZombieAlarmsAReachableNeighbourAfter10TicksWhichWalksToIt() {
        // 0: a wall between them; 1: open; 2: open, game time going back while the alarm counts.
        for (int c = 0; c < 3; c++) {
            try (TestWorld w = new TestWorld()) {
                w.level.setGameTime(1000);
                // The source sees the player through a window it cannot walk through; a wall hides him from the neighbour.
                w.level.setBlock(new BlockPos(0, 64, 7), Blocks.STONE);
                w.level.setBlock(new BlockPos(0, 66, 7), Blocks.STONE);
                // This stone row at z 6 hides the player to the north from the neighbour.
                w.wall(2, 6, 6, 6, Blocks.STONE);
                // Case 0 also walls the path between neighbour and source, so the neighbour cannot
                // reach the source and is never alarmed.
                if (c == 0) w.wall(2, 7, 3, 9, Blocks.STONE);
                Zombie source = w.spawn(new Zombie(w.level), 0.5, 8.5, 180F);
                Zombie neighbour = w.spawn(new Zombie(w.level), 4.5, 8.5, 180F);
                // Waits up to 400 ticks for the source to lock on; the alarm delay counts from
                // that tick.
                for (int t = 0; t < 400 && source.m_5448_() == null; t++) w.ticks(1);
                w.ticks(1);
                if (c == 2) w.level.setGameTime(0);
                w.ticks(9);
                assertTrue(StealthAwarenessTracker.get(neighbour).isEmpty());
                // After 1 + 9 ticks the neighbour is still unaware. Case 1 is alarmed on the next
                // tick; case 2, with the clock set back, one tick later.
                w.ticks(c == 0 ? 100 : c);
                assertEquals(c == 0 ? null : w.player, neighbour.m_5448_(), "case " + c);
                w.ticks(20);
                // An alarmed neighbour walks to about x 2.2, beside the source; in case 0 it stays
                // at 4.5.
                assertEquals(c == 0 ? 4.5 : 2.2, neighbour.m_20185_(), 0.3);
            }
        }
    }
}

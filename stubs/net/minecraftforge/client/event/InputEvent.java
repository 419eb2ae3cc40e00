// Stand-in for Forge's InputEvent: mouse buttons, keys (action 0 release, 1 press) and use/attack key triggers.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        public MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }
        public int getAction() { return action; }

        public static class Post extends MouseButton {
            public Post(int button, int action) { super(button, action); }
        }
    }

    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean attack;

        /**
         * Holds only the attack flag, so a pick-block trigger can't be told apart from a use;
         * Forge's event also carries the hand and the key mapping.
         */
        public InteractionKeyMappingTriggered(boolean attack) { this.attack = attack; }

        public boolean isAttack() { return attack; }
    }
}

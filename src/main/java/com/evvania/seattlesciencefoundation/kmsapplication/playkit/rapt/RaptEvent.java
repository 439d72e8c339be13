/*
 * A player event whose eventType is its Type value. NodeChanged is the one subclass: it fixes the
 * type to NODE_CHANGED and carries the node that was switched to, so a listener can check the type
 * and then cast.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt;

import com.kaltura.playkit.PKEvent;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Node;

public class RaptEvent implements PKEvent {
    public enum Type {
        NODE_CHANGED
    }

    public final Type type;

    public RaptEvent(Type type) {
        this.type = type;
    }

    @Override
    public Enum eventType() {
        return type;
    }

    /**
     * Posted when the player has switched to another node.
     */
    public static class NodeChanged extends RaptEvent {
        public final Node node;

        public NodeChanged(Node node) {
            super(Type.NODE_CHANGED);
            this.node = node;
        }
    }
}

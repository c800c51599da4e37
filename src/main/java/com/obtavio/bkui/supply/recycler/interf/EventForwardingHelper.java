/*
 * Lets the owner of a BounceLayout veto a pull so the move goes to the child; it receives the down
 * point and the current point.
 */
package com.obtavio.bkui.supply.recycler.interf;

public interface EventForwardingHelper {
    /**
     * True when this vertical move may be kept by the BounceLayout for a pull instead of being
     * forwarded to its child.
     */
    boolean notForwarding(float preX, float nowX, float preY, float nowY);
}

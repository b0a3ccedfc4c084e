// Forge stand-in: only members this mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
    boolean canceled;

    public boolean isCanceled() { return canceled; }
    /**
     * Any event may be canceled in this stub; Forge throws for events not marked cancelable.
     */
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}

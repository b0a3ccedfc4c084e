// Forge stand-in: only members this mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

/**
 * Forge's annotation also has priority and receiveCanceled elements, which are absent here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
}

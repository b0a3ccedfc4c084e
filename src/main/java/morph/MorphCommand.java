/*
 * clearCache takes no arguments and changes nothing.
 */
package morph;

/**
 * The morph command is not part of this build: there is no cache, so a clear has nothing to remove.
 */
public class MorphCommand {

    public static void clearCache() {
    }
}

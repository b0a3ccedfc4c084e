/*
 * Each constant fixes its flag at construction, so isTransferAttributes returns true for FULL and
 * false for COSMETIC.
 */
package morph;

/**
 * Server-wide morph mode: whether a morph also carries the mob's attributes and size.
 */
public enum MorphMode {
    FULL(true),
    COSMETIC(false);

    private final boolean transferAttributes;

    MorphMode(boolean transferAttributes) {
        this.transferAttributes = transferAttributes;
    }

    public boolean isTransferAttributes() {
        return this.transferAttributes;
    }
}

package net.calbenex.attributes;

//! Set the type of leveling used for mip-mapping or rip-mapping
public enum LevelMode {

    ONE_LEVEL,

    MIPMAP_LEVELS,

    RIPMAP_LEVELS;


    //----------------
    // Helper methods
    //----------------

    public String toString() {
        // ONE_LEVEL falls through to the default.
        switch (this) {
            case MIPMAP_LEVELS: return "mip-map";
            case RIPMAP_LEVELS: return "rip-map";
            default:            return "single level";
        }
    }
}

/*
 * Three fox behaviour modes, each tied to an integer id that fromId maps back to a mode, with next
 * cycling through them in declaration order.
 */
package net.drameto.more_fox;

public enum FoxMode {
    ACTIVE(0),
    WORKING(1),
    RESTING(2);

    private final int id;

    FoxMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static FoxMode fromId(int id) {
        for (FoxMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        // Any id other than 0, 1 or 2 (for example -1 or 7) falls back to ACTIVE rather than
        // failing.
        return ACTIVE;
    }

    /** 次のモードを返す (ACTIVE → WORKING → RESTING → ACTIVE の3段階ローテーション) */
    public FoxMode next() {
        return switch (this) {
            case ACTIVE -> WORKING;
            case WORKING -> RESTING;
            case RESTING -> ACTIVE;
        };
    }
}

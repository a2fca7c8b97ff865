package engine.util.timer;

import org.lwjgl.Sys;

/**
 * Contains methods for getting the time
 * */
public class Timer {

    private static long startTime;
    static {
        startTime = Sys.getTime();
    }

    private Timer() {
    }

    /**
     * returns the time elapsed since this class was loaded, in timer ticks
     * */
    public static float getTime() {
        // Subtracting the start keeps values small, so the float keeps more precision.
        return (Sys.getTime() - startTime);
    }
}

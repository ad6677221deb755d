/*
 * App-wide state lives in static fields, since the class cannot be instantiated. The boolean
 * fields start false, and the object fields other than instance start null until assigned.
 */
package unnamed;

import com.bridatix.publics.BaseMidlet;

/**
 * App-wide flags and shared objects. BaseMidlet sets most of them from the umx-* app properties;
 * the rest stay false unless some other class sets them.
 */
public final class Settings {

    public static BaseMidlet midlet;
    public static TaskTimer timer;
    public static DisplayController display;
    /**
     * Set from ResolverHolder.getResolver() when Settings is first loaded.
     */
    public static StatusCallbacks instance = ResolverHolder.getResolver();

    public static boolean touchInput;
    public static boolean debug;
    public static boolean directEntry;
    public static boolean hiddenTextbox;
    public static boolean hiddenTextboxSecure;
    public static boolean iconsEnabled;
    public static boolean noPlatformPrompt;
    public static boolean rtl;
    public static boolean pushSupported;
    public static boolean paused;
    public static boolean ready;
    public static boolean closing;
    public static boolean exitBlocked;
    /**
     * Stays 0 until assigned.
     */
    public static long shutdownStart;

    public static boolean isLoading;
    public static boolean secretUnlocked;
    public static boolean compactMode;
    public static boolean legacyMode;
    public static boolean altLayout;
    public static boolean altMenus;
    public static boolean shortMenus;
    public static boolean fullWidthFields;
    public static boolean fastMode;
    public static boolean errorShown;
    public static boolean actionBarEnabled;

    /**
     * The private constructor blocks instances.
     */
    private Settings() {
    }
}

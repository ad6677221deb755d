package unnamed;

/**
 * Device facts and switches the app asks for.
 */
public interface StatusCallbacks {

    /** Locale such as "en-US"; callers take the first two letters. */
    String getLocale();

    String getLanguage();

    /** Device model; may be null. */
    String getModel();

    /** Phone number; may be null. */
    String getPrimaryNumber();

    /** Device id, used when there is no phone number. */
    String getFallbackNumber();

    String getSkuCode();

    /** True when the phone is in silent mode. */
    boolean isSilent();

    boolean hasValidLicense();

    boolean isBlocked();
}

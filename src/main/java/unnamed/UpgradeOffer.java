package unnamed;

/**
 * Offers an upgrade of the app. The code has no source for an upgrade URL, so there is none and
 * the sign-in screen hides its upgrade row.
 */
public final class UpgradeOffer {

    public UpgradeOffer(PropertyStore properties) {
    }

    public final String getUpgradeUrl() {
        return "";
    }

    /**
     * Upgrade now: opens the upgrade URL, and the app exits.
     */
    public final void upgrade() {
        Settings.midlet.setUrl(getUpgradeUrl());
        Settings.midlet.openUrl(true);
    }
}

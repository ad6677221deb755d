/*
 * Shared midlet layer keyed by screenId: the registry entries for that id supply the account that
 * onSuspend disconnects and suspends, and the controller that hideSplash disposes. Construction
 * logs version and SKU and builds the upgrade offer from the base property store. initApp stores
 * the running version unless it is older than the stored one. onUpdate swaps the splash for the
 * main menu.
 */
package com.bridatix.common;

import com.bridatix.publics.BaseMidlet;

import javax.microedition.lcdui.TextField;

import unnamed.Account;
import unnamed.Controller;
import unnamed.DebugLog;
import unnamed.ImageTextPanel;
import unnamed.ItemBase;
import unnamed.MemoryOverlay;
import unnamed.ProfileStore;
import unnamed.PropertyStore;
import unnamed.Registry;
import unnamed.ResolverHolder;
import unnamed.Settings;
import unnamed.Size;
import unnamed.StreamUtil;
import unnamed.StringUtils;
import unnamed.UpgradeOffer;

public abstract class CommonAppMidlet extends BaseMidlet {

	/**
	 * Registry key for the profile store and command holder; stays -1 unless a subclass sets it.
	 */
	public int screenId = -1;

	public abstract int getSplashId();

	public abstract String getSplashImage();

	public CommonAppMidlet() {

		try {
			// Failures here are swallowed, so a missing property or resolver can't stop
			// construction.
			String version = Settings.midlet.getAppProperty("MIDlet-Version");
			DebugLog.log("bridaTix app version[" + version + "], sku[" + getSku() + "]");
		} catch (Exception e) {
		}

		new TextField("", "", 16, 0);

		// The base constructor has already opened the store returned here, and the upgradeOffer
		// initializer below runs before this body, so this assignment holds.
		upgradeOffer = new UpgradeOffer(getProperties());
	}

	public UpgradeOffer upgradeOffer = null;

	public static final String getSku() {

		StringBuffer sku = new StringBuffer();
		sku.append(Settings.midlet.getAppProperty("umx-product-category")).append('-');
		sku.append(Settings.midlet.getAppProperty("umx-product-revision")).append('-');
		// Example: category "a", revision "3", code "X" give "a-3-X"; a missing property is
		// appended as "null".
		sku.append(ResolverHolder.getResolver().getSkuCode());

		return sku.toString();
	}

	@Override
	public final boolean shouldShowSplash() {
		return true;
	}

	@Override
	public final ItemBase createContext() {
		return new ImageTextPanel(getSplashId(), getSplashImage());
	}

	@Override
	public void onSuspend() {
		System.out.println("x");
		releaseSession();

		ProfileStore store = Registry.getProfileStore(screenId);
		Account account = store != null ? store.getAccount() : null;
		if (account != null) {

			// Only an account that is neither signed in nor busy is cleared and hidden, but every
			// account found is suspended.
			if (!account.isSignedIn() && !account.isBusy()) {
				account.setStatusMessage("");
				account.setVisible(false);
			}
			account.suspend();
		}

	}

	public final void releaseSession() {

		ProfileStore store = Registry.getProfileStore(screenId);
		Account account = store != null ? store.getAccount() : null;
		if (account != null) {
			account.disconnect();
		}
	}

	@Override
	public void initApp() {

		PropertyStore store = Settings.midlet.getProperties();

		String oldVersion = store.getStoredVersion();
		String newVersion = Settings.midlet.getAppProperty("MIDlet-Version");

		int[] newParts = StreamUtil.splitVersion(newVersion, '.', 0);

		// With no stored version every old part is 0, so the first start stores. Versions with
		// different part counts never store.
		int[] oldParts = new int[newParts.length];
		if (StringUtils.isNotEmpty(oldVersion)) {
			oldParts = StreamUtil.splitVersion(oldVersion, '.', 0);
		}

		boolean isPromotion = false;

		// Example: stored 1.2.3 and new 1.3.0 store at the second part; 1.2.3 again reaches the
		// last equal part and stores; 1.2.9 against 1.3.0 stops at the second part. An empty
		// newParts skips the loop and stores nothing.
		if (newParts.length == oldParts.length) {
			for (int i = 0; i < newParts.length; ++i) {
				if (newParts[i] > oldParts[i]) {
					isPromotion = true;
					break;
				} else if (newParts[i] < oldParts[i]) {
					break;
				} else if (newParts[i] == oldParts[i] && i == newParts.length - 1) {
					isPromotion = true;
				}
			}
		}

		if (isPromotion) {
			Settings.midlet.getProperties().storeVersion();
		}
	}

	@Override
	public final void onUpdate() {

		MemoryOverlay mle = new MemoryOverlay();
		Size size = Settings.display.getSize();
		// The white overlay spans the whole display and is installed before the splash is removed
		// and the menu shown.
		mle.setBounds(0, 0, size.width, size.height);
		mle.setBackgroundColor(0xFFFFFF);
		mle.backgroundAlpha = -1;
		mle.install();

		hideSplash();
		showMainMenu();
	}

	public final void hideSplash() {

		// Does nothing when no controller is registered for screenId.
		Controller command = Registry.getCommandHolder(screenId);
		if (command != null) {
			Controller.dispose(command);
		}
	}
}

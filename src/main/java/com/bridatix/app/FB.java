/*
 * Concrete midlet for the app. Its constructor installs a resource table and a text measurer and
 * sets screenId to 10009. initApp builds and starts the FacebookApp singleton with a status icon
 * resolver and a registered object factory. onSuspend suspends that instance after the base
 * session teardown, and each createScreen call returns a new ImClient.
 */
package com.bridatix.app;

import com.bridatix.common.CommonAppMidlet;

import unnamed.Account;
import unnamed.DefaultResourceTable;
import unnamed.StatusIconResolver;
import unnamed.FacebookApp;
import unnamed.ImClient;
import unnamed.ObjectFactory;
import unnamed.Registry;
import unnamed.ResourceManager;
import unnamed.TextMeasurer;
import unnamed.TextRenderer;

public final class FB extends CommonAppMidlet {

	private ImClient screen;

	public FB() {
		// This body runs after both base constructors, which have already built and shown the
		// splash panel, so screenId is still -1 while they run.
		ResourceManager.setTable(new DefaultResourceTable());
		super.screenId = 10009;
		TextRenderer.setMeasurer(new TextMeasurer());
	}

	@Override
	public final ImClient createScreen(final int screenId) {
		screen = new ImClient();
		return screen;
	}

	@Override
	public final void initApp() {
		super.initApp();
		FacebookApp.createInstance();
		FacebookApp.getInstance().statusFormatter = new StatusIconResolver();
		Registry.register(new ObjectFactory());
		FacebookApp.getInstance().start();
	}

	@Override
	public final void onSuspend() {
		super.onSuspend();
		Account instance = null;
		if ((instance = FacebookApp.getInstance()) != null) {
			instance.suspend();
		}
	}

	@Override
	public final int getSplashId() {
		return 0;
	}

	@Override
	public final String getSplashImage() {
		return "/facebook_splash.png";
	}

}

/*
 * Signs the client out: clears the block list, disconnects if connected, turns on auto-reconnect,
 * stops the UI, and marks the client offline and not signed in. An exception stops the remaining
 * steps and is only printed, so a failure in disconnect leaves signedIn unchanged.
 */
package unnamed;

public final class SignOutCommand extends ClientAware implements Executable {
    @Override
    public final void execute() throws InterruptedException {
    	try {
    		System.out.println("Signout command called");

    		final BlockListManager blockList;
    		if ((blockList = client.session.getBlockList()) != null) {
    			// clear, not release, so the manager keeps its connection.
    			blockList.clear();
    		}
    		
    		if (this.client.session.isConnected()) {
    			System.out.println("ssl connection is opened. send logout request");
    			this.client.session.disconnect();
    		}

    		this.client.session.autoReconnect = true;
    		
    		
    		this.client.ui.onStop();
    		
    		this.client.setOnline(false);
    		this.client.signedIn = false;
    	}
    	catch (Exception e) {
    		System.out.println("Exception in SignOutCommand = " + e.getMessage());
    		e.printStackTrace();
		}
    }
}

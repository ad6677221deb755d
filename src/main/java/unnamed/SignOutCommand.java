package unnamed;

public final class SignOutCommand extends ClientAware implements Executable {
    @Override
    public final void execute() throws InterruptedException {
    	try {
    		System.out.println("Signout command called");

    		final BlockListManager contactSink;
    		if ((contactSink = client.connection.getContactSink()) != null) {
    			contactSink.clear();
    		}
    		
    		if (this.client.connection.isConnected()) {
    			System.out.println("ssl connection is opened. send logout request");
    			this.client.connection.disconnect();
    		}

    		this.client.connection.autoReconnect = true;
    		
    		
    		this.client.view.clear();
    		
    		this.client.setOnline(false);
    		this.client.loggedIn = false;
    	}
    	catch (Exception e) {
    		System.out.println("Exception in SignOutCommand = " + e.getMessage());
    		e.printStackTrace();
		}
    }
}

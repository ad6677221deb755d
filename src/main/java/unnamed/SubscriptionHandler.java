package unnamed;


public final class SubscriptionHandler extends EventHandler {
    @Override
    public final void handle(final KeyedValue event) {
        try {
            final BuddyStatus status = (BuddyStatus)event.value;
            if (status.presence.type.equals("subscribed")) {
                return;
            }
            if (status.presence.type.equals("unsubscribed")) {
            	this.client.view.handleUnsubscribed(status.from, null, null);
                return;
            }
            if (!status.presence.type.equals("subscribe")) {
                return ;
            }
            this.client.view.handleSubscribe(status.from, null, null);
        }
        catch (Exception e) {
        	
        }
    }
}

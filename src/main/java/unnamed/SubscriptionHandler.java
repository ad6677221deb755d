/*
 * Acts on a subscription presence by its wire name. "subscribe" adds a full entry and
 * "unsubscribed" adds a simple entry; "subscribed" and every other name are ignored. Exceptions
 * are swallowed.
 */
package unnamed;


public final class SubscriptionHandler extends EventHandler {
    @Override
    public final void handle(final KeyedValue event) {
        try {
            final BuddyStatus status = (BuddyStatus)event.value;
            // Exact, case-sensitive comparisons; a null type or wire name throws and is swallowed
            // by the catch.
            if (status.type.wireName.equals("subscribed")) {
                return;
            }
            if (status.type.wireName.equals("unsubscribed")) {
            	this.client.ui.addSimpleEntry(status.from, null, null);
                return;
            }
            if (!status.type.wireName.equals("subscribe")) {
                return ;
            }
            this.client.ui.addEntry(status.from, null, null, false);
        }
        catch (Exception e) {
        	
        }
    }
}

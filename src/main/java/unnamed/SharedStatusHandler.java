/*
 * Turns a shared-status query into a PresenceStatus and hands it to the UI's showDialog. A null
 * query does nothing, and any exception is only printed.
 */
package unnamed;

public final class SharedStatusHandler extends EventHandler
{
    @Override
    public final void handle(final KeyedValue keyedValue) {
        try {
        	System.out.println("----siso robin shared status message handler.handle called");
        	final SharedStatusQuery sharedStatusQuery = (SharedStatusQuery)keyedValue.value;
        	
            if (sharedStatusQuery == null) {
                return;
            }
            // Starts at -2. The invisible branch replaces it with a fresh -2 status; the other
            // branches set a status explicitly.
            PresenceStatus presenceStatus = new PresenceStatus(-2);
            System.out.println("siso robin shared status" + sharedStatusQuery.show + ",invisible=" + sharedStatusQuery.invisible);
            // Invisibility wins over show: the query's show value and status text are ignored and
            // resource message 1035 is used instead.
            if (sharedStatusQuery.invisible) {
                presenceStatus = new PresenceStatus(-2);
                presenceStatus.setInvisibleTo(sharedStatusQuery.invisible);
                presenceStatus.setCustomMessage(ResourceStrings.getString(1035));
            }
            else {
                // Mapping: null or "default" gives 0 and visible, "dnd" gives 2 and visible,
                // "away" gives 9 and anything else -1. The last two leave the invisibility flag as
                // constructed. Matching is case-sensitive, so "DND" maps to -1.
                if (sharedStatusQuery.show == null) {
                    presenceStatus.setInvisibleTo(false);
                    presenceStatus.setStatus(0);
                    System.out.println("siso available");
                }
                else if (sharedStatusQuery.show.equals("dnd")) {
                	System.out.println(" siso dnd ");
                    presenceStatus.setInvisibleTo(false);
                    presenceStatus.setStatus(2);
                }
                else if (sharedStatusQuery.show.equals("default")) {
                    presenceStatus.setInvisibleTo(false);
                    presenceStatus.setStatus(0);
                    System.out.println("siso available");
                }
                else if (sharedStatusQuery.show.equals("away")) {
                    presenceStatus.setStatus(9);
                }
                else {
                    presenceStatus.setStatus(-1);
                }
                // Every non-invisible status carries the query's own status text, which may be
                // null.
                presenceStatus.setCustomMessage(sharedStatusQuery.status);
            }
            
            System.out.println("SISO robin sharedtextmessage handler" + presenceStatus.status + "custom message" + presenceStatus.customMessage);
            
            this.client.ui.showDialog(presenceStatus);
        }
        catch (Exception e) {
        	System.out.println("Exception Shared Status Message Handler e =" + e);
        }
    }
}

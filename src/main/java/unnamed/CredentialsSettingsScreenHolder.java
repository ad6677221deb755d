/*
 * Holds one CredentialsSettingsScreen created at class initialization; every get call returns that
 * same shared instance.
 */
package unnamed;

public final class CredentialsSettingsScreenHolder {

	private static final CredentialsSettingsScreen instance = new CredentialsSettingsScreen( 10009 );
	
	private CredentialsSettingsScreenHolder() {
	}
	
    public final static CredentialsSettingsScreen get() {
    	return instance;
    }

}

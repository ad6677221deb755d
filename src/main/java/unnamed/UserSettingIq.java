/*
 * Builds a usersetting IQ in the google:setting namespace. The setters and displayName fill
 * optional fields, and for a SET IQ getBody writes one child element per field that is set; any
 * other type gives an empty usersetting element. equals and hashCode compare the same four fields,
 * with null meaning unset.
 */
package unnamed;

public final class UserSettingIq extends IqStanza
{

	/**
	 * Boxed so null can mean the setting is left out of the body.
	 */
	private Boolean archivingEnabled;
	private Boolean autoAcceptSuggestions;
	private Boolean mailNotifications;

	public String displayName;

	public final void setArchivingEnabled(boolean archive)
	{
		archivingEnabled = new Boolean(archive);
	}

	public final void setAutoAcceptSuggestions(boolean autoAccept)
	{
		autoAcceptSuggestions = new Boolean(autoAccept);
	}

	public final void setMailNotifications(boolean enabled)
	{
		mailNotifications = new Boolean(enabled);
	}

	public final String getBody()
	{
		StringBuffer uSetting = new StringBuffer();
		uSetting.append("<usersetting xmlns=\"google:setting\"");
		// type must be set before getBody; only SET carries values.
		if (type.equals(IqType.SET))
		{
			uSetting.append(">");
			if (archivingEnabled != null)
				uSetting.append("<archivingenabled value=\"")
						.append(archivingEnabled.toString())
						.append("\"").append("/>");
			if (mailNotifications != null)
				uSetting.append("<mailnotifications value=\"")
						.append(mailNotifications.toString())
						.append("\"/>");
			if (autoAcceptSuggestions != null)
				uSetting.append("<autoacceptsuggestions value=\"")
						.append(autoAcceptSuggestions.toString())
						.append("\"/>");
			// Only displayName goes through escaping; the Boolean values print as true or false.
			if (displayName != null)
				uSetting.append("<displayname value=\"")
						.append(SharedStatusQuery.escapeXml(displayName))
						.append("\"/>");

			uSetting.append("</usersetting>");
		}
		else
		{
			uSetting.append("/>");
		}
		return uSetting.toString();
	}

	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		final UserSettingIq setting = (UserSettingIq) other;
		// Each field matches when both are null or equal by value, the same pattern for all three
		// Booleans.
		if (this.autoAcceptSuggestions != setting.autoAcceptSuggestions
				&& (this.autoAcceptSuggestions == null
				|| !this.autoAcceptSuggestions.equals(setting.
				autoAcceptSuggestions)))
			return false;
		if (this.mailNotifications != setting.mailNotifications
				&& (this.mailNotifications == null
				|| !this.mailNotifications.equals(setting.mailNotifications)))
			return false;
		if (this.archivingEnabled != setting.archivingEnabled
				&& (this.archivingEnabled == null ||
				!this.archivingEnabled.equals(setting.archivingEnabled)))
			return false;
		if ((this.displayName == null) ? (setting.displayName != null) :
				!this.displayName.equals(setting.displayName))
			return false;
		return true;
	}

	public int hashCode()
	{
		// Mixes the same four fields as equals, so equal settings hash alike.
		int hash = 3;
		hash = 53 * hash + (this.autoAcceptSuggestions != null ?
				this.autoAcceptSuggestions.hashCode() : 0);
		hash = 53 * hash + (this.mailNotifications != null ?
				this.mailNotifications.hashCode() : 0);
		hash = 53 * hash + (this.archivingEnabled != null ?
				this.archivingEnabled.hashCode() : 0);
		hash = 53 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
		return hash;
	}

	public void clearDisplayName()
	{
		this.displayName = null;
	}
}

/*
 * Builds the XML payload of a resource-binding IQ in the xmpp-bind namespace. The constructor
 * stores the IQ type, jid and resource, and getBody wraps whichever of them are set in a bind
 * element, escaping their text.
 */
package unnamed;

public final class BindRequest extends IqStanza
{

	private String jid = null;
	private String resource = null;

	public BindRequest(IqType type, String jid, String resource)
	{
		this.type = type;
		this.jid = jid;
		this.resource = resource;
	}

	public final String getBody()
	{
		StringBuffer sb;
		(sb = new StringBuffer())
				.append("<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\">");
		// Resource is written before jid. Either child is left out when its field is null, so with
		// both null the body is an empty bind element.
		if (resource != null)
			sb.append("<resource>").append(escapeXml(resource)).append("</resource>");
		if (jid != null)
			sb.append("<jid>").append(escapeXml(jid)).append("</jid>");
		sb.append("</bind>");
		return sb.toString();
	}

	/**
	 * Escapes the five predefined XML entities. Existing entities are escaped again, so "a&amp;b"
	 * becomes "a&amp;amp;b".
	 */
	private static String escapeXml(String s)
	{
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}

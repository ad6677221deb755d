package unnamed;

import java.util.Vector;

/**
 * A shared status query. 
 *
 */
public final class SharedStatusQuery extends IqStanza {

  /**
   * The default status list of the user.
   */
  public Vector defaultStatuses;
  
  /**
   * Whether the user is invisible to others. 
   */
  public boolean invisible;

  /**
   * The status of the user.
   */
  public String status;
  
  /**
   * The status show of the user.
   */
  public String show;

  /**
   * The list of statuses when the user presence is do-not-disturb.
   */
  public Vector dndStatuses;

  /**
   * Returns the query element XML of the IQ packet; the full status settings
   * for a set request, an empty query otherwise.
   */
  public final String getBody() {
    // Only a SET request carries the settings; any other type sends an empty self-closing query.
    StringBuffer buf = new StringBuffer();
    buf.append("<query xmlns='google:shared-status' version='2'");
    if (type.equals(IqType.SET)){
    	buf.append(">");
    	buf.append("<status");
        // A null status is sent as an empty status element.
        if (status == null) {
            buf.append("/>");
        } else {
            buf.append(">").append(escapeXml(this.status)).append("</status>");
        }
    	// A null show is the available state, which is sent as "default".
    	buf.append("<show>").append(this.show == null ? "default" : escapeXml(this.show)).append("</show>");
    	// A null list omits its element; an empty list gives an empty status-list.
    	if(defaultStatuses != null){
    		buf.append("<status-list show=\"default\">");
    		for(int i = 0; i < defaultStatuses.size(); i++){
    			buf.append("<status>");
    			buf.append(escapeXml((String)defaultStatuses.elementAt(i)));
    			buf.append("</status>");
    		}
    		buf.append("</status-list>");
    	}
    	if(dndStatuses != null){
    		buf.append("<status-list show=\"dnd\">");
    		for(int i = 0; i < dndStatuses.size(); i++){
    			buf.append("<status>");
    			buf.append(escapeXml((String)dndStatuses.elementAt(i)));
    			buf.append("</status>");
    		}
    		buf.append("</status-list>");
    	}
    	// Written as "true" or "false".
    	buf.append("<invisible value=\"").append(new Boolean(invisible).toString()).append("\"/>");
    	buf.append("</query>");
    }else{
    	buf.append("/>");
    }
    return buf.toString();
  }

  /**
   * Escapes the five XML special characters, for example a<b becomes a&lt;b. Null comes back as
   * null.
   */
  static String escapeXml(String text) {
    if (text == null) {
      return null;
    }
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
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

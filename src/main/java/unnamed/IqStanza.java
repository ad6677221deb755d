/*
 * Serializes an iq stanza: toXml writes the id, the optional to and from attributes, and a type
 * that falls back to get when null, then the subclass body from getBody.
 */
package unnamed;

public abstract class IqStanza extends Packet
{

  public IqType type = IqType.GET;
 
  public abstract String getBody();

  public String toXml()
  {
    StringBuffer mBuf = new StringBuffer();
        
    // iq tag
    mBuf.append("<iq ");
    // id
    mBuf.append("id=\"" + getId() + "\" ");
    // to
    if (to != null)
        mBuf.append("to=\"" + to + "\" ");
    
    // from
    if (from != null)
        mBuf.append("from=\"" + from + "\" ");
    
    if(type == null)
    {
      mBuf.append("type=\"get\">");
    }
    else
    {
      mBuf.append("type=\"" + type.wireName + "\">");
    }
  
    String iqBody = getBody();
    // A null body yields an empty iq element.
    if(iqBody != null)
    {
      mBuf.append(iqBody);
    }
    mBuf.append("</iq>");
    return mBuf.toString();
  }
}

/*
 * Maps a PresenceStatus to display text through string resources, with a custom message taking
 * precedence, and leaves icon choice to the abstract getStatusIconId. formatStatusText forwards to
 * formatText, and formatStatus and getIconId both forward to getStatusIconId.
 */
package unnamed;

/**
 * Turns a presence into its display text. The status icon id is left to subclasses.
 */
public abstract class StatusTextResolver implements TextStyler
{

  /**
   * A non-empty custom message always wins over the status code. Status -1 produces text only with
   * showOfflineMembers, and status 0 only with showStatusEvents.
   */
  public String formatText(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers, boolean useIndicators)
  {
    String customMessage = null;
    // Here -1 means no resource lookup; if it stays -1, the result is the custom message, which is
    // null when none was set. For example, status 3 with an empty custom message returns string
    // 19, while status 0 with showStatusEvents false returns null.
    int valueId = -1;
    
    if (!StringUtils.isEmpty(presence.customMessage)) 
    {
      customMessage = presence.customMessage;
    } 
    else 
    {
      switch (presence.status) 
      {
        case -1:
          if (showOfflineMembers) 
          {
            valueId = 1058;
          }
          break;
        case 0:
          if (showStatusEvents) 
          {
            valueId = 1057;
          }
          break;
        case 1:
          valueId = 15;
          break;
        case 2:
          valueId = 1036;
          break;
        case 3:
          valueId = 19;
          break;
        case 4:
          valueId = 16;
          break;
        case 5:
          valueId = 17;
          break;
        case 6:
          valueId = 13;
          break;
        case 7:
          valueId = 14;
          break;
        case 8:
          valueId = 18;
          break;
        case 9:
          valueId = 1059;
          break;
        case 999:
          valueId = 20;
          break;
        default:
      }
    }
   
    // An unlisted status also leaves valueId at -1 and so yields null.
    if (valueId != -1) 
    {
      customMessage = ResourceStrings.getString(valueId);
    }
    return customMessage;
  }
  
  public abstract int getStatusIconId(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers);

  public final String formatStatusText(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers, boolean useIndicators)
  {
    return formatText(presence, showStatusEvents, showOfflineMembers, useIndicators);
  }

  public final int formatStatus(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers)
  {
    return getStatusIconId(presence, showStatusEvents, showOfflineMembers);
  }

  public final int getIconId(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers)
  {
    return getStatusIconId(presence, showStatusEvents, showOfflineMembers);
  }
}

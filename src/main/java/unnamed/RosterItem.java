package unnamed;

/**
 * One item of a roster query.
 */
public final class RosterItem {
  public String jid;
  public String nickname;
  public RosterFlag flag;
  public SubscriptionType subscription;
  public SubscribeAction action;
  public String group;
}

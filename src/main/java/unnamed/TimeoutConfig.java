/*
 * Holds a key with a timeout in milliseconds that stays positive; zero or less leaves the previous
 * value, 1000 by default.
 */
package unnamed;

public final class TimeoutConfig
{
  public String key;
  public long timeoutMillis = 1000L;

  public TimeoutConfig(String theKey, long timeout)
  {
    key = theKey;
    
    if (timeout > 0L) 
    {
      timeoutMillis = timeout;
    }
  }

  public void setTimeoutMillis(long timeout)
  {
    if (timeout > 0L) 
    {
      timeoutMillis = timeout;
    }
  }
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.pki.CertificateException;

/**
 * <p>Implements the XMPP connection thread.</p>
 */
public final class XmppConnection
  implements Runnable
{
  private SocketConnection socket;
  private StreamWriterTask writer;
  private XmlStreamReader reader;
  private Session session;

  /**
   * the xmpp server host
   */
  private String host = "chat.facebook.com";

  /**
   * a reference to the central event handler
   */
  private ImClient eventBus;

  /**
   * the current state of the connection; accesses to this variable should be
   * synchronized on the <code>connectionLock</code> object
   */
  private boolean connected = false;
  private TimeoutTask timeoutTask;
  private Timer timeoutTimer;


  /**
   * when set, connection errors are reported; otherwise the chat connection is closed
   */
  public boolean autoReconnect = true;


  /**
   * the user's login
   */
  public String userName;

  /**
   * the user's password
   */
  public String password;
  public String boundJid;

  /**
   * the full JID used for this connection, of the form "login@domain"
   */
  public String fullJid;
  private long startTime = 0;
  private long endTime = 0;

  /**
   * a lock on the connection state
   */
  private static final Object connectionLock = new Object();

  /**
   * Initialize the connection that implements the XMPP protocol.
   *
   * @param theDomain the xmpp domain name used to start the XMPP connection
   */
  public XmppConnection(String theDomain, ImClient theEventBus)
  {
    this(theEventBus);

    // The domain replaces the default host only when it is non-null.
    if (theDomain != null)
      host = theDomain;
  }

  public XmppConnection(ImClient theEventBus)
  {
    eventBus = theEventBus;
    session = new Session(this, eventBus);
  }


  /**
   * Writes an outgoing packet (presence, iq or message) to the XMPP
   * connection
   *
   * @param packet a valid XMPP packet
   */
  public void sendPacket(Packet packet)
  {
    // Failures are queued as a connectionError event instead of being thrown. A missing writer
    // ends up here too.
    try {
      System.out.println("\n--------------\n" + packet.toXml() + "\n---------------------\n");
      writer.writeMessage(packet);
    } catch (IOException ex) {
      reportConnectionError(ex.getMessage());
    } catch (Exception e)
    {
      reportConnectionError(e.getMessage());
    }

  }

  /**
   * Writes an outgoing request to the connection
   *
   * @param request the request to write
   */
  public void sendData(Request request)
  {
    // Unlike sendPacket, this catches only IOException, which it reports the same way.
    try {
      writer.writeMessage(request);
    } catch (IOException ex) {
      reportConnectionError(ex.getMessage());
    }
  }

  /**
   * The 90 s timer is armed before the blocking open. startTime is the base for setBoundJid.
   */
  public void run()
  {
    scheduleTimeout();
    System.out.println("---Connection.run");
    startTime = System.currentTimeMillis();
    System.out.println("---startTime=" + startTime);
    openSocket();
  }

  private void openSocket()
  {
    // The connection is always SSL on port 443.
    String connectionType = "ssl://";
    String port = "443";

    String url = connectionType + host + ":" + port;

    System.out.println("Connection.startConnection url=" + url);

    try
    {
      // The whole open sequence holds connectionLock, so isConnected waits until it finishes.
      synchronized (connectionLock) 
      {
        // An existing socket is reused and no new open happens.
        if (socket == null) 
        {
          socket = (SocketConnection) Connector.open(url, Connector.READ_WRITE);
          // cancelTimeout is repeated in finally. It is harmless because the timer field is nulled
          // after the first call.
          cancelTimeout();
        }
        System.out.println("Connection.startConnection after");
        
        connected = true;
        
        InputStream socketInputStream = socket.openInputStream();
        OutputStream socketOutputStream = socket.openOutputStream();

        // The session is recreated here after closeConnection or disconnect has dropped it.
        if (session == null) 
        {
          session = new Session(this, eventBus);
        }

        writer = new StreamWriterTask(socketOutputStream);
        reader = new XmlStreamReader(socketInputStream, session);
        // The writer must exist before the initial packets are sent. running is set before the
        // reader thread starts.
        sendInitialPackets();
        startReading();
        new Thread(reader).start();
      }
    } 
    catch (SecurityException e) 
    {
      // Every failure closes the connection and reports code 1.
      e.printStackTrace();
      closeConnection();
      reportError(1, e.getMessage());
    } 
    catch (CertificateException e) 
    {
      e.printStackTrace();
      closeConnection();
      reportError(1, e.getMessage());
    } 
    catch (ConnectionNotFoundException e) 
    {
      e.printStackTrace();
      closeConnection();
      reportError(1, e.getMessage());
    } 
    catch (IOException ioe) 
    {    
      closeConnection();
      reportError(1, ioe.getMessage());
      ioe.printStackTrace();
    }
    catch (Exception e) 
    {    
      closeConnection();
      e.printStackTrace();
      reportError(1, e.getMessage());
    } 
    finally 
    {
      cancelTimeout();
    }
  }
  
  private void sendInitialPackets()
  {
    sendPacket(new StreamTag(true));
    sendPacket(new InitialStanza());
  }
  
  /**
   * <p>Starts the login on the chat server.</p>
   *
   * <p>Stores the user's credentials and starts the connection thread.</p>
   *
   * @param loginName the user's login name
   * @param password the user's password
   */
  public void login(String loginName, String password)
  {
    this.userName = JidUtil.normalizeUser(loginName);
    // fullJid always uses the fixed chat domain, not the host given to the constructor. Each call
    // starts a new connection thread.
    this.fullJid = this.userName + "@" + "chat.facebook.com";
    this.password = password;
    new Thread(this).start();
  }

  public void pauseReading()
  {
    stopReading();
  }

  private void startReading()
  {
    reader.running = true;
  }

  private void stopReading()
  {
    if (reader != null)
      reader.running = false;
  }

  public void disconnect()
  {
    // Unavailable presence is sent only while a writer exists. The teardown that follows matches
    // closeConnection.
    if (writer != null) 
    {
      if (session != null) 
      {
        session.presence.sendUnavailable();
      }
      sendPacket(new StreamTag(false));
    }

    try 
    {
      stopReading();

      if (writer != null) 
      {
        writer.close();
      }
      if (reader != null) 
      {
        reader.close();
      }

      writer = null;
      
      if (session != null) 
      {
        session.close();
        session = null;
      }

      if (socket != null) 
      {
        socket.close();
        socket = null;
      }

      synchronized (connectionLock) 
      {
        connected = false;
      }

    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  public void setBoundJid(String jid)
  {
    endTime = System.currentTimeMillis();
    System.out.println("endTime = "+endTime);

    // Whole seconds since run started, using integer division, so 2500 ms gives 2.
    long responseTime = endTime - startTime;
    responseTime = responseTime / 1000;
    System.out.println("result time = "+responseTime);
    boundJid = jid;
  }

  public void startSession()
  {
     session.start();
  }
  /**
   * Returns the current state of the connection.
   *
   * @return the state of the connection
   */
  public boolean isConnected()
  {
    synchronized (connectionLock)
    {
      return connected;
    }
  }

  /**
   * Returns the vCard fetcher.
   *
   * @return the vCard fetcher
   */
  public VCardFetcher getVCardFetcher()
  {
    return session.vCardFetcher;
  }

  /**
   * Returns the Facebook presence state manager.
   *
   * @return the presense state manager
   */
  public PresenceManager getPresenceManager()
  {
    return session.presence;
  }

  /**
   * Returns the data store.
   *
   * @return the data store
   */
  public DataStore getStore()
  {
    return session.dataStore;
  }

  public BlockListManager getBlockList()
  {
    // Returns null when there is no session, for example after closeConnection or disconnect.
    if (session != null)
    {
      return session.blockList;
    }
    return null;
  }

  private void scheduleTimeout()
  {
    timeoutTimer = new Timer();
    timeoutTask = new TimeoutTask(this);
    // When the 90 s elapse, the task only cancels this timer and does not close the pending
    // connection.
    timeoutTimer.schedule(timeoutTask, 90000L);
  }

  final void cancelTimeout()
  {
    if (timeoutTimer != null)
    {
      timeoutTimer.cancel();
      timeoutTimer = null;
      timeoutTask = null;
    }
  }

  public void closeConnection()
  {
    System.out.println("--Connectio.closeConnection");
    try
    {
      stopReading();

      if (writer != null)
        writer.close();
      if (reader != null)
        reader.close();

      writer = null;
      if (session != null)
      {
        session.close();
        session = null;
      }

      if (socket != null)
      {
        socket.close();
        socket = null;
      }

      synchronized (connectionLock)
      {
        connected = false;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public void reportError(int code, String message)
  {
    // The code is passed on only when autoReconnect is set. Otherwise the chat connection is
    // closed.
    if (autoReconnect)
      eventBus.chatManager.reportError(code, message);
    else
      eventBus.chatManager.closeConnection();
  }

   public void reportConnectionError(String message)
   {
         System.out.println("XMPPManager.CONNECTION_ERROR received");
         
         KeyedValue event = new KeyedValue();
         event.name = "connectionError";
         // The message is not forwarded, and the event carries no value.
         event.value = null;
         
         eventBus.queueEvent(event);
   }
}

/*
 * Reads an XML stanza stream token by token and turns each recognized top-level element into an
 * object or a numeric code passed to the Session listener's onResult. run dispatches on the start
 * tag under the tokenizer's cursor, and each read helper then advances the same XmlTokenizer until
 * a token with its element's name comes back, filling a result object and reporting it. Because
 * all helpers share one cursor, each must leave it on its element's closing tag so that run's
 * single nextToken moves past it. The loop only runs while running is true, which the constructor
 * leaves false, and it ends on the first exception.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// Parser event types used below: 2 = start tag, 4 = text.
public final class XmlStreamReader implements Runnable {

  /**
   * Closed by close; the tokenizer is built on this same stream.
   */
  private InputStream input;
  /**
   * May be null; most reports check it for null first, and close sets it to null.
   */
  private Session listener;
  /**
   * Starts false, and run loops only while it is true, so it has to be set before run starts; it
   * is volatile because other threads write it.
   */
  public volatile boolean running;
  /**
   * Single cursor shared by run and every read helper; its tagName, eventType, text and attributes
   * describe the current token only.
   */
  private XmlTokenizer parser;
  
  /**
   * Hands this reader to the tokenizer and leaves running false.
   */
  public XmlStreamReader(InputStream input, Session listener) throws ParseException, IOException {
    this.running = false;
    this.listener = listener;
    this.input = input;
    parser = new XmlTokenizer(input, this);
    parser.inTag = false;
  }
  
  /** Reads elements from the stream while running and passes the
   * parsed stanzas and results to the listener.
   */
  public final void run() {
    // Each pass handles the token the parser is already on, then advances once at the bottom;
    // helpers leave the parser on their element's end tag, so that advance steps past it.
    while (running) {

      try {

        String name = parser.tagName;
        int type = parser.eventType;
        // Only start tags (2) are dispatched; end tags, text and other events fall through to the
        // advance below.
        switch (type) {
          case 2:
          {
            // Control elements with no payload give the listener null plus a code: success 12,
            // bind 9, session 10.
            if (name.equals("success")) {
              if (listener != null)
                listener.onResult(null, 12);
            } else if (name.equals("iq")) {
              readIq();
            } else if (name.equals("presence")) {
              // Attributes are copied before readPresence advances, since they belong to the
              // current start tag only.
              BuddyStatus presence = new BuddyStatus();
              presence.from = parser.getAttribute("from");
              presence.to = parser.getAttribute("to");
              presence.xmlns = parser.getAttribute("xmlns");
              presence.id = parser.getAttribute("id");
              String sType = parser.getAttribute("type");
              if (sType != null) {
                // A missing type attribute leaves presence.type at its default.
                presence.type = PresenceType.fromWireName(
                    parser.getAttribute("type"));
              }
              readPresence(presence);
            }
	    else if (name.equals ("challenge")) {
               System.out.println ("--Robin XMLReader type challenge ");
               Request request = new Request ();
               // The payload is taken only if the very next token is text; otherwise content stays
               // unset but the challenge is still reported.
               int event = parser.nextToken ();
               if (event == 4)
        	       {
        	         request.content = parser.text;
        	         System.out.println ("--Robin XMLReader type challenge 2 "+request.content);
        	       }
            handleChallenge (request);
            
	    }
            else if (name.equals(("failure"))) {
              String xmlns = parser.getAttribute("xmlns");
              // Only failures in the SASL namespace are reported, with 13; other failure elements
              // are passed over.
              if (xmlns.equals("urn:ietf:params:xml:ns:xmpp-sasl")) {
                if (listener != null)
                  listener.onResult (null, 13);
                
              }
            } 
            else if (name.equals(("bind"))) {
              if (listener != null)
              listener.onResult(null, 9);
            } else if (name.equals(("session"))) {
              if (listener != null)
                listener.onResult(null, 10);
            } else if (name.equals(("message"))) {
              readMessage();
            } else if (name.equals(("stream:error"))) {
              // Consumes the stream error element up to its end tag; the returned ErrorInfo is not
              // used here.
              readError("stream:error");
            }
            break;
          }
        }
        // Moves past the handled element or past a token that is not a start tag.
        parser.nextToken();
      } catch (WrappedRuntimeException x) {
        System.out.println("XMLReader.run XMPPException name="+x.getClass().getName());
        x.printStackTrace();
        if (listener != null)
        listener.onResult(null, 17);
        break;
      } catch (Exception e) {
        System.out.println("XMLReader.run Exception="+e.getMessage()+",name="+e.getClass().getName());
        e.printStackTrace();
        // A stop from close or disconnect clears running first, so it is not reported.
        if (running && listener != null)
        listener.onResult(null, 18);
        break;
      }
    }
  }

  /**
   * Forwards the Request with code 19; without a listener the challenge is dropped.
   */
  private void handleChallenge(Request request)throws IOException{
    if (listener != null) {
          System.out.println ("--Robin XMLReader type challenge 234");
          listener.onResult(request, 19);
    }
  }
  
  /**
   * Called with the presence start tag already read into presence; scans children until the token
   * named presence, then reports with code 0.
   */
  private void readPresence(BuddyStatus presence) throws IOException, ParseException {
    int event;
    parser.nextToken();
    String name = parser.tagName;
    int type = parser.eventType;
    // tagName can be null on text tokens, so the null test guards equals.
    while (name == null || !name.equals("presence")) {
      switch (type) {
        case 2: {
          if (name != null) {
            if (name.equals("show")) {
              event = parser.nextToken();
              if (event == 4) {
                // Each child value comes from the text token right after its start tag; if that
                // token is not text the field stays unchanged.
                presence.show = ShowType.fromWireName(parser.text);
              }
            } else if (name.equals("status")) {
              event = parser.nextToken();
              if (event == 4) {
                presence.statusText = parser.text;
              }
            } else if (name.equals("priority")) {
              event = parser.nextToken();
              if (event == 4) {
                // A non-numeric priority throws NumberFormatException, which propagates to run and
                // stops reading.
                presence.priority = Integer.parseInt(parser.text);
              }
            } else if (name.equals("photo")) {
              event = parser.nextToken();
              if (event == 4) {
                presence.avatarHash = parser.text;
              }
            }
          }
        }
      }
      parser.nextToken();
      name = parser.tagName;
      type = parser.eventType;
    }
    if (listener != null) {
      listener.onResult(presence, 0);
    }
  }
  
  /**
   * id, type and from are read before descending because later tokens replace the attributes; the
   * helpers report their own results, and readIq itself reports only the jid text.
   */
  private void readIq() throws IOException, Exception {
    UserSettingIq userSettings = null;
    DisplayImageMessage imageVal = null;
    String id = parser.getAttribute("id");
    IqType type = IqType.fromWireName(parser.getAttribute("type"));
    String xmlns;
    String from = parser.getAttribute("from");
    String name;
    // do-while so the first advance moves off the iq start tag; the loop ends on the next token
    // named iq.
    do {
      parser.nextToken();
      name = parser.tagName;
      // skip everything except start tags
      if (parser.eventType == 2) {
        // query is routed by its xmlns: roster queries go to readRoster, shared-status queries to
        // readUserStatus, and others are skipped token by token.
        if (name.equals("query")) {
          xmlns = parser.getAttribute("xmlns");
          if (xmlns.equals("jabber:iq:roster")) {
            // The iq id arrives in readRoster's parameter named jid and becomes the query's id.
            readRoster(id, type);
          } else if(xmlns.equals("google:shared-status")){
            SharedStatusQuery qReturn = new SharedStatusQuery();
            qReturn.type = type;
            readUserStatus(qReturn);
            
          }
        } else if (name.equals("usersetting")) {
          userSettings = new UserSettingIq();
          userSettings.type = type;
          readUserSettings(userSettings);
        } else if(name.equals("jid")){
          // The jid text is sent directly with code 11.
          if(parser.nextToken() == 4){
            listener.onResult(parser.text, 11);
          }
        } else if(name.equals("vCard")){
          imageVal = new DisplayImageMessage();
          // from was captured from the iq start tag before advancing, so it is still available
          // here.
          imageVal.from = from;
          System.out.println("Facebook Robin XMLReader Vcard from "+from);
          readVCard(imageVal);
        }
      }
    } while (name == null || !name.equals("iq"));
  }  
  
  /**
   * Each flag's value attribute is read from the flag's start tag, before advancing one token.
   */
  private void readUserSettings(UserSettingIq userSetting) throws IOException, ParseException{
    int event;
    int type;
    parser.nextToken();
    type = parser.eventType;
    String name = parser.tagName;
    // Stops at the token named usersetting; each flag is true only when its value attribute is
    // exactly true, and any other value gives false.
    while (name == null || !name.equals("usersetting")) {
      switch (type) {
        case 2: {
          if (name.equals("autoacceptsuggestions")) {
            boolean condition = false;
            if ((parser.getAttribute("value")).equals("true")) {
              condition = true;
            }
            event = parser.nextToken();
            userSetting.setAutoAcceptSuggestions(condition);
          } else if (name.equals("mailnotifications")) {
              boolean condition = false;
              if ((parser.getAttribute("value")).equals("true")) {
                condition = true;
              }
            event = parser.nextToken();                
              userSetting.setMailNotifications(condition);
          } else if (name.equals("archivingenabled")) {
              boolean condition = false;
              if ((parser.getAttribute("value")).equals("true")) {
                condition = true;
              }
            event = parser.nextToken();
              userSetting.setArchivingEnabled(condition);
          } else if(name.equals("displayname")){
            userSetting.displayName = parser.getAttribute("value");
            event = parser.nextToken();
          }
        }
      }
      parser.nextToken();
      type = parser.eventType;
      name = parser.tagName;
    }
    
    // Reports the settings with code 2 only after the whole element is read.
    if (listener != null) {
      listener.onResult(userSetting, 2);
    }
  }
  
  /**
   * Unlike the other readers it advances before checking, so the vCard start tag itself is never
   * examined; it stops on the next token named vCard.
   */
  private void readVCard(DisplayImageMessage imageMsg) throws IOException, ParseException{
    int event;
    int type;
    while(true){
      event = parser.nextToken();
      type = parser.eventType;
      String name = parser.tagName;
      switch (type) {
         case 2:{
           // Only BINVAL text is kept, stored as is in photo; a later BINVAL overwrites an earlier
           // one.
           if(name !=null && name.equals("BINVAL")){
              event = parser.nextToken();
              type = parser.eventType;
              if(type == 4){
              String binval = parser.text;
              System.out.println("Facebook Robin XMLReader Vcard binval info "+binval);
              imageMsg.photo = binval;
              }
           }
         }
      }
      if (name !=null && name.equals("vCard"))
        break;
    }
    // Reported with code 3 even when no BINVAL was found, in which case photo keeps its default.
    if(this.listener!=null)
      this.listener.onResult(imageMsg, 3);
    
     
  }
  
  /**
   * Collects every item child into one RosterQuery and reports it with code 1 once the token named
   * query is reached.
   */
  private void readRoster(String jid, IqType iqType) throws Exception {
    int type;
    parser.nextToken();
    RosterQuery contacts = new RosterQuery();
    contacts.id = jid;
    contacts.type = iqType;
    type = parser.eventType;
    String name = parser.tagName;
    while (name == null || !name.equals("query")) {
      switch (type) {
        case 2: {
          // readRosterItem leaves the parser on the item end tag, so the advance below moves to
          // the next sibling.
          if (name.equals("item")) {
            readRosterItem(contacts);
          }
        }
      }
      parser.nextToken();
      type = parser.eventType;
      name = parser.tagName;
    }
    listener.onResult(contacts, 1);
  }
  
  /**
   * Attributes are read before advancing; absent ones leave their fields untouched and unknown
   * values become null through the fromValue lookups.
   */
  private void readRosterItem(RosterQuery contacts) throws IOException, ParseException {
    int event;
    int type;
    RosterItem item = new RosterItem();
    item.jid = parser.getAttribute("jid");
    item.nickname = parser.getAttribute("name");
    // gr:t carries the letter looked up in RosterFlag, for example P gives PINNED.
    String flag = parser.getAttribute("gr:t");
    if(flag != null){
       item.flag = RosterFlag.fromValue(flag);
    }
    
    String subs = parser.getAttribute("subscription");
    if(subs != null){
       item.subscription = SubscriptionType.fromValue(subs);
    }
    
    String ask = parser.getAttribute("ask");
    if(ask != null){
    item.action = SubscribeAction.fromValue(ask);
    }
    
    event = parser.nextToken();
    type = parser.eventType;
    String name = parser.tagName;
    while (name == null || !name.equals("item")) {
      switch (type) {
        case 2: {
          // Only the text of the last group child survives, since each one overwrites item.group.
          if (name.equals("group")) {
            event = parser.nextToken();
                if (event == 4) {
                  item.group = parser.text;
            }
          }
        }
      }
      parser.nextToken();
      type = parser.eventType;
      name = parser.tagName;
    }
    contacts.addItem(item);
  } 
  
  /**
   * Error-type messages are reported with 16 only, and reading goes on. Without a listener
   * nothing is reported.
   */
  private void readMessage() throws IOException, ParseException {
    int event;
    int type;
    // Attributes are read before the first advance because advancing replaces them.
    Message message = new Message();
    message.to = parser.getAttribute("to");
    message.from = parser.getAttribute("from");
    message.id = parser.getAttribute("id");
    String t = parser.getAttribute("type");
    if (t != null) {
      message.type = MessageType.fromValue(parser.getAttribute("type"));
    }
    message.lang = parser.getAttribute("xml:lang");
    event = parser.nextToken();
    type = parser.eventType;
    String name = parser.tagName;
    // Collects subject, body, thread and a nested error until the token named message.
    while (name == null || !name.equals("message")) {
      switch (type) {
        case 2: {
          if (name.equals("subject")) {
                event = parser.nextToken();
                if (event == 4) {
                  message.subject = parser.text;
            }
          } else if (name.equals("body")) {
                event = parser.nextToken();
               if (event == 4) {
                 message.setBody(parser.text, false);
                }
          } else if (name.equals("thread")) {
                event = parser.nextToken();
                if (event == 4) {
                 message.thread = parser.text;
                }
          } else if (name.equals("error")) {
            // readError stops on the error end tag, so the shared advance below continues with the
            // next sibling.
            message.error = readError("error");
          }
        }
      }
      parser.nextToken();
      type = parser.eventType;
      name = parser.tagName;
    }
    if (listener != null) {
      if (MessageType.ERROR.equals(message.type)) {
        listener.onResult(message, 16);
        return;
      }
      listener.onResult(message, 4);
    }
  }
  
  /**
   * Reads type and code from the start tag under the parser, then gathers text and unknown child
   * names until a token named errorEndTag; a non-numeric code throws NumberFormatException.
   */
  private ErrorInfo readError(String errorEndTag)throws IOException, ParseException {
    int event;
    int type;
    ErrorInfo errorInfo = new ErrorInfo();
    String errorType = parser.getAttribute("type");
    String errorCode = parser.getAttribute("code");
    if (errorType != null) {
      // Type values not in the ErrorType table give null.
      errorInfo.type = ErrorType.fromValue(errorType);
    }
    if (errorCode != null) {
      errorInfo.code = Integer.parseInt(errorCode);
    }
    event = parser.nextToken();
    type = parser.eventType;
    String name = parser.tagName;
    while (name == null || !name.equals(errorEndTag)) {
      if (type == 2) {
        if (name.equals("text")) {
          event = parser.nextToken();
          if (event == 4) {
            errorInfo.text = parser.text;
          }
        } else {
          // Every start tag other than text is recorded by name, nested ones included.
          errorInfo.addUnknownElement(parser.tagName);
        }
      }
      parser.nextToken();
      type = parser.eventType;
      name = parser.tagName;
    }
    return errorInfo;
  }
  
 /**
  * Reads a shared-status query and reports it with code 8 at the token named query.
  */
 private void readUserStatus(SharedStatusQuery qReturn) throws Exception{
   int event;
   int type;
   parser.nextToken();
   type = parser.eventType;
   String name = parser.tagName;
   while (name == null || !name.equals("query")) {
     switch (type) {
       case 2: {
         if(name.equals("status")){
           event = parser.nextToken();
           if(event == 4){
             qReturn.status = parser.text;
           }
         } 
         else if(name.equals("show")){
           event = parser.nextToken();
           if(event == 4){
             String statusType = parser.text;
             // show is normalized: dnd stays dnd, and any other text becomes default.
             if(statusType.equals("dnd"))
               qReturn.show = "dnd";
             else
               qReturn.show = "default";
           }
         } 
         else if(name.equals("status-list")){
           // readStatusList consumes up to the status-list end tag.
           readStatusList(qReturn);
         }
         else if(name.equals("invisible")){
          // invisible is true only for the exact value true.
          String attr = parser.getAttribute("value");
          if(attr.equals("true"))
            qReturn.invisible = true;
          else
            qReturn.invisible = false;
         }
         // break only leaves the switch; the advance below still runs.
         break;
       }
     }
     parser.nextToken();
     type = parser.eventType;
     name = parser.tagName;
   }
   if(listener!= null){
     listener.onResult(qReturn, 8);
    }
  }
  
  /**
   * The show attribute is read before advancing because it belongs to the status-list start tag;
   * the texts go to dndStatuses when it is dnd and to defaultStatuses otherwise, replacing any
   * earlier list.
   */
  private void readStatusList(SharedStatusQuery qReturn)throws IOException, ParseException{
    int event;
    int type;
    String name;
    String attribute = parser.getAttribute("show");
    Vector statuses = new Vector();
    parser.nextToken();
    type = parser.eventType;
    name = parser.tagName;
    while (name == null || !name.equals("status-list")) {
      if (type == 2) {
        if (name.equals("status")) {
          event = parser.nextToken();
          if (event == 4) {
            // Status texts are appended in document order; a status without a text token adds
            // nothing.
            statuses.addElement(parser.text);
          }
        } 
      }
      parser.nextToken();
      type = parser.eventType;
      name = parser.tagName;
    }
    if(attribute.equals("dnd"))
      qReturn.dndStatuses = statuses;
    else
      qReturn.defaultStatuses = statuses;
  } 

  
  /**
   * Closes the stream, then stops the loop and drops the listener, so later callbacks that check
   * it for null are skipped.
   */
  public final void close() throws IOException {
   if (input != null)
      input.close();
    running = false;
    listener = null;
  }
}

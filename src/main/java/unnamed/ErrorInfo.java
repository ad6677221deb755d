package unnamed;

import java.util.Vector;

/**
 * The content of an error element: type, code, text and the condition names.
 */
public final class ErrorInfo {
  public ErrorType type;
  public int code;
  public String text;
  public Vector conditions = new Vector();

  public final void addUnknownElement(String name) {
    conditions.addElement(name);
  }

  public final String toString() {
    return "error type=" + type + " code=" + code + " " + conditions + (text != null ? " " + text : "");
  }
}

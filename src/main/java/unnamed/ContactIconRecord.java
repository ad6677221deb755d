/*
 * Holds one icon record's fields and their binary form: a version int, the icon and thumbnail
 * image record ids, a name, and from version 2 onward an extra text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ContactIconRecord
{
  public String extraText;
  public int recordId;
  public int thumbId;
  public int iconId;
  public String name;

  public ContactIconRecord(ContactIconCache cache, DataInputStream dataIn, int id) throws IOException
  {
    // Versions 1 and 2 are accepted; version 1 data has no extra text, which leaves extraText
    // null.
    int version = dataIn.readInt();
    if (version < 1 || version > 2)
    {
      throw new IOException();
    }

    this.recordId = id;
    this.iconId = dataIn.readInt();
    this.thumbId = dataIn.readInt();
    this.name = dataIn.readUTF();
    if (version >= 2)
    {
      this.extraText = dataIn.readUTF();
    }
  }

  public ContactIconRecord(ContactIconCache cache)
  {
    this.thumbId = 0;
    this.iconId = 0;
    this.recordId = 0;
    this.name = "";
    this.extraText = "";
  }

  public final void write(DataOutputStream out) throws IOException
  {
    // Always writes version 2, so a record read as version 1 gains an extra text field when it is
    // rewritten.
    out.writeInt(2);
    out.writeInt(this.iconId);
    out.writeInt(this.thumbId);
    StreamUtil.writeString(out, this.name);
    StreamUtil.writeString(out, this.extraText);
  }
}

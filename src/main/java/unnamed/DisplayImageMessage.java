package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A vCard result: photo is the BINVAL base64 text, null when the vCard has none.
 */
public final class DisplayImageMessage extends Packet {
  public String photo;

  public final byte[] getImageData() {
    if (photo == null)
      return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      new Base64Codec().decode(photo, out);
    } catch (Exception e) {
      return null;
    }
    return out.toByteArray();
  }

  /** Only received, never sent. */
  public final String toXml() {
    return "";
  }
}

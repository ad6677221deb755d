/*
 * Hashes a message with MD5. BlockDigest hands each 4-byte word to processBlock, which packs it
 * little-endian into the 16-word buffer x and runs transform whenever x fills. processLength puts
 * the bit length in words 14 and 15, and processFinal runs the last transform. digest calls
 * finish, reads the four state words out little-endian and resets the object so it can be reused.
 * transform folds x into the state h and then zeroes x and xOff.
 */
package unnamed;

/**
 * MD5 (RFC 1321) on top of BlockDigest, which hands over the message one 4-byte word at a time.
 */
public final class Md5Digest extends BlockDigest {

  private static final int[] S = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };

  /**
   * Sixty-four additive constants; K[i] is added at step i of transform.
   */
  private static final int[] K = {
      0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
      0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
      0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
      0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
      0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
      0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
      0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
      0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };

  private final int[] h = new int[4];
  private final int[] x = new int[16];
  private int xOff;

  public Md5Digest() {
    reset();
  }

  public final void processBlock(byte[] in, int off) {
    // Words are little-endian.
    x[xOff++] = (in[off] & 0xff) | ((in[off + 1] & 0xff) << 8) | ((in[off + 2] & 0xff) << 16)
        | ((in[off + 3] & 0xff) << 24);
    if (xOff == 16)
      transform();
  }

  public final void processLength(long bitLength) {
    // xOff can only be 15 here, because 16 has already triggered transform. Word 14 is then taken,
    // so the block is hashed first and the length goes into a fresh zeroed block.
    if (xOff > 14)
      transform();
    x[14] = (int) bitLength;
    x[15] = (int) (bitLength >>> 32);
  }

  public final void processFinal() {
    transform();
  }

  public final void reset() {
    super.reset();
    h[0] = 0x67452301;
    h[1] = 0xefcdab89;
    h[2] = 0x98badcfe;
    h[3] = 0x10325476;
    xOff = 0;
    for (int i = 0; i < 16; i++)
      x[i] = 0;
  }

  /**
   * Finishes the message and returns its 16-byte digest; the digest is then reset.
   */
  public final byte[] digest() {
    finish();
    byte[] out = new byte[16];
    for (int i = 0; i < 16; i++)
      out[i] = (byte) (h[i >> 2] >>> ((i & 3) * 8));
    reset();
    return out;
  }

  private void transform() {
    int a = h[0], b = h[1], c = h[2], d = h[3];
    for (int i = 0; i < 64; i++) {
      int f, g;
      if (i < 16) {
        f = (b & c) | (~b & d);
        g = i;
      } else if (i < 32) {
        f = (d & b) | (~d & c);
        g = (5 * i + 1) & 15;
      } else if (i < 48) {
        f = b ^ c ^ d;
        g = (3 * i + 5) & 15;
      } else {
        f = c ^ (b | ~d);
        g = (7 * i) & 15;
      }
      int t = d;
      d = c;
      c = b;
      int sum = a + f + K[i] + x[g];
      // The row comes from the round (i>>4) and the column from i&3; step 20 gives index 4, a
      // rotation of 5.
      int s = S[((i >> 4) << 2) | (i & 3)];
      b = b + ((sum << s) | (sum >>> (32 - s)));
      a = t;
    }
    h[0] += a;
    h[1] += b;
    h[2] += c;
    h[3] += d;
    xOff = 0;
    for (int i = 0; i < 16; i++)
      x[i] = 0;
  }
}

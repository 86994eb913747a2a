/*
 * Reads an archive stored as a classpath resource. The constructor opens it, checks a four-byte
 * header and loads an index of entry names, offsets and sizes. Each openEntry reopens the resource
 * and skips to the entry's offset from the file start, returning a stream positioned at its data.
 * Failures are raised as ResourceException, prefixed with the location.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceArchive
{
  private static byte[] MAGIC;
  /**
   * Scratch space for the 24 name bytes, reused for every index entry.
   */
  private byte[] entryBuffer = new byte[24];
  final String location;
  private String[] names;
  private int[] offsets;
  private int[] sizes;

  /**
   * Sets location to null and reads nothing.
   */
  ResourceArchive() {
    this.location = null;
  }

  /**
   * The first byte that differs from MAGIC throws "Invalid resource header"; end of stream or an
   * I/O error is reported as a header read error.
   */
  private final void checkHeader(DataInputStream in)
  {
    int i = 0;
    try
    {
      while (i < MAGIC.length) {
        if (in.readByte() == MAGIC[(i++)]) {
          continue;
        }
        throw new ResourceException(this, "Invalid resource header");
      }
    } catch (IOException e) {
      throw new ResourceException(this, "Error while reading resource header");
    }
  }

  private final void readIndex(DataInputStream in) {
    try {
      int i;
      // Each entry takes 32 bytes (a 24-byte name plus two ints), so the stored byte length is
      // divided by 32. For example, 320 gives 10 entries, and anything under 32 is rejected.
      if ((i = in.readInt() / 32) <= 0) {
        throw new ResourceException(this, new StringBuffer("Invalid number of index entries: ").append(i).toString());
      }
      this.names = new String[i];
      this.offsets = new int[i];
      this.sizes = new int[i];
      for (int j = 0; j < i; j++) {
        readEntry(in, j);
      }
    } catch (IOException e) { throw new ResourceException(this, "Error while reading resource index"); }
  }

  // An index entry is a 24-byte name with inverted bytes (ended by a zero after inversion), then offset and size.
  private final void readEntry(DataInputStream in, int index) throws IOException {
    byte[] buffer;
    int k = (buffer = this.entryBuffer).length;
    int read;
    int total = 0;
    while (total < k)
    {
      // A read may return fewer bytes than asked, so it loops until the 24 are filled; -1 at end
      // of stream becomes an IOException.
      total += (read = in.read(buffer, total, k - total));
      if (read < 0) {
        throw new IOException();
      }
      if (total <= k)
      {
        continue;
      }
      throw new IOException();
    }

    int n;
    // The name is the bytes up to the first one that inverts to zero, or all 24; it is decoded
    // with the platform default encoding.
    for (n = 0; (n < 24) && ((this.entryBuffer[n] ^= 255) != 0); n++);
    this.names[index] = new String(this.entryBuffer, 0, n);
    this.offsets[index] = in.readInt();
    this.sizes[index] = in.readInt();
  }

  private final DataInputStream openResource()
  {
    InputStream resourceStream;
    // A location without a leading '/' is resolved relative to this class's package.
    if ((resourceStream = getClass().getResourceAsStream(this.location)) == null) {
      throw new ResourceException(this, "Can't open resource file");
    }
    return new DataInputStream(resourceStream);
  }

  private final void checkIndex(int index) {
    if ((index < 0) || (index >= this.names.length))
      throw new ResourceException(this, new StringBuffer("Invalid resource entry index: ").append(index).toString());
  }

  public ResourceArchive(String location)
  {
    if (location == null) {
      throw new NullPointerException("null resource location string");
    }
    this.location = location;
    DataInputStream in;
    // The header check consumes the first four bytes, so the index is read from the right
    // position.
    checkHeader(in = openResource());
    readIndex(in);
  }

  public final int getSize(int index) {
    checkIndex(index);
    return this.sizes[index];
  }

  public final String[] getNames() {
    return this.names;
  }

  public final DataInputStream openByName(String name) {
    int i;
    ResourceArchive archive = this;
    // Only the first min(length, 24) characters are compared. A name therefore matches the first
    // entry that starts with it, so "map" finds "map01".
    int j = Math.min(name.length(), 24);
    for (i = 0; (i < archive.names.length) && (!name.regionMatches(false, 0, archive.names[i], 0, j)); i++);
    // When nothing matches, -1 makes checkIndex throw "Invalid resource entry index: -1".
    checkIndex(i < archive.names.length ? i : -1);
    return openEntry(i < archive.names.length ? i : -1);
  }

  public final DataInputStream openEntry(int index) {
    checkIndex(index);
    DataInputStream in = openResource();
    try {
      int offset = this.offsets[index];
      InputStream stream = in;
      int j = 0;
      int k = 0;
      while (k < offset)
      {
        // skip may move fewer bytes than asked, so it repeats until offset bytes are passed; a
        // negative count is treated as a failure.
        k += (j = (int)stream.skip(offset - k));
        if (j < 0) {
          throw new IOException();
        }
        if (k <= offset)
        {
          continue;
        }
        throw new IOException();
      }

      // The stream is not limited to the entry's size; getSize tells the caller how much to read.
      return in;
    } catch (IOException e) {
    }
    throw new ResourceException(this, "Can't seek to resource data");
  }

  static
  {
    byte[] magic;
    (magic = new byte[4])[0] = 77;
    magic[1] = 73;
    magic[2] = 82;
    magic[3] = 70;
    MAGIC = magic;
  }
}

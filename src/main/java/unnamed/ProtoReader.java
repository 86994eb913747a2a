package unnamed;

import java.io.IOException;

public final class ProtoReader {
   private byte[] buffer;
   private int bufferSize;
   private int bufferPos;
   private int lastTag = 0;

   private ProtoReader(byte[] buffer, int bufferSize) {
      // The array is kept by reference, not copied, so later writes to it are seen by reads.
      this.buffer = buffer;
      this.bufferSize = bufferSize;
      this.bufferPos = 0;
   }

   public static ProtoReader wrap(byte[] data) {
      int length = data.length;
      return new ProtoReader(data, length);
   }

   public final int readTag() throws ProtoException {
      // End of input returns 0, so callers can stop there; a zero tag read from the data is an
      // error.
      if(this.isAtEnd()) {
         this.lastTag = 0;
         return 0;
      } else {
         this.lastTag = this.readRawVarint32();
         if(this.lastTag == 0) {
            throw new ProtoException("Message contained an invalid tag (zero).");
         } else {
            return this.lastTag;
         }
      }
   }

   public final void skipField(int tag) throws ProtoException {
      // The low three bits are the wire type. Only varints (0) and length-delimited fields (2) can
      // be skipped; any other type throws.
      switch(tag & 7) {
      case 0:
         this.readRawVarint64();
         return;
      default:
         throw new ProtoException("Message tag had invalid wire type or not supported.");
      case 2:
         int length = this.readRawVarint32();
         ProtoReader reader = this;
         // The length is checked against the remaining bytes before advancing, so a bad length
         // never moves the position past the end.
         if(length < 0) {
            throw ProtoException.negativeSize();
         } else if(length <= reader.bufferSize - reader.bufferPos) {
            reader.bufferPos += length;
         } else {
            throw ProtoException.truncated();
         }
      }
   }

   public final long readInt64() throws ProtoException {
      return this.readRawVarint64();
   }

   public final int readInt32() throws ProtoException {
      return this.readRawVarint32();
   }

   public final boolean readBool() throws ProtoException {
      return this.readRawVarint32() != 0;
   }

   public final int readEnum() throws ProtoException {
      return this.readRawVarint32();
   }

   public final String readString() throws ProtoException {
      int length;
      // The fast path decodes in place. Zero, negative or oversized lengths go through
      // readRawBytes, which throws for negative or oversized lengths and returns an empty string
      // for zero.
      if((length = this.readRawVarint32()) <= this.bufferSize - this.bufferPos && length > 0) {
         String text = decodeUtf8(this.buffer, this.bufferPos, length);
         this.bufferPos += length;
         return text;
      } else {
         return decodeUtf8(this.readRawBytes(length), 0, length);
      }
   }

   private static String decodeUtf8(byte[] bytes, int pos, int len) throws ProtoException {
      try {
         return new String(bytes, pos, len, "UTF-8");
      } catch (IOException e) {
         throw new ProtoException(e.toString());
      }
   }

   public final byte[] readBytes() throws ProtoException {
      return this.readRawBytes(this.readRawVarint32());
   }

   public final byte[] readByteArray() throws ProtoException {
      return this.readBytes();
   }

   public final int readRawVarint32() throws ProtoException {
       byte tmp;
      if((tmp = this.readRawByte()) >= 0) {
          return tmp;
      } else {
          int result;
          result = tmp & 127;
          if((tmp = this.readRawByte()) >= 0) {
              // Example: bytes 0xAC 0x02 give 0x2C | 2 << 7 = 300.
              return result | tmp << 7;
          } else {
              result |= (tmp & 127) << 7;
              if((tmp = this.readRawByte()) >= 0) {
                  return result | tmp << 14;
              } else {
                  result |= (tmp & 127) << 14;
                  if((tmp = this.readRawByte()) >= 0) {
                      return result | tmp << 21;
                  } else {
                      result |= (tmp & 127) << 21;
                      // Only the low four bits of the fifth byte land in bits 28 to 31; the rest
                      // shift out. A set top bit means a longer encoding, which is how negative
                      // int32 values arrive as ten bytes.
                      result |= (tmp = this.readRawByte()) << 28;
                      if (tmp < 0) {
                          // Up to five more bytes are read and discarded, so at most ten bytes are
                          // consumed and only the low 32 bits are kept.
                          for (int i = 0; i < 5; ++i) {
                              if (this.readRawByte() >= 0) {
                                  return result;
                              }
                          }
                          throw ProtoException.malformedVarint();
                      }
                      return result;
                  }
              }
          }
      }
   }

   public final long readRawVarint64() throws ProtoException {
      long result = 0L;

      // At most ten bytes are read, for shifts 0 to 63. A continuation bit on the tenth byte is
      // rejected as malformed.
      for(int shift = 0; shift < 64; shift += 7) {
         byte b = this.readRawByte();
         result |= (long)(b & 127) << shift;
         if((b & 128) == 0) {
            return result;
         }
      }

      throw ProtoException.malformedVarint();
   }

   private byte readRawByte() throws ProtoException {
      if(this.isAtEnd()) {
         throw ProtoException.truncated();
      } else {
         return this.buffer[this.bufferPos++];
      }
   }

   private byte[] readRawBytes(int size) throws ProtoException {
      if(size < 0) {
         throw ProtoException.negativeSize();
      } else if(size <= this.bufferSize - this.bufferPos) {
         byte[] bytes = new byte[size];
         System.arraycopy(this.buffer, this.bufferPos, bytes, 0, size);
         this.bufferPos += size;
         return bytes;
      } else {
         throw ProtoException.truncated();
      }
   }

   private boolean isAtEnd() {
      if(this.bufferPos == this.bufferSize) {
         return true;
      } else {
         return false;
      }
   }
}

/*
 * Builds a message in the protocol buffers wire format in a growable byte array. Each field is a
 * varint tag, the field number shifted left three bits ORed with the wire type, followed either by
 * a varint value (type 0) or by a varint length and raw bytes (type 2). Public write methods
 * append fields in call order, several of them are aliases for others, and toByteArray returns a
 * copy of the bytes written so far.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ProtoWriter {
   /**
    * Starts at 4096 bytes and grows on demand; bufferLength mirrors the array's size and position
    * counts bytes written.
    */
   private byte[] buffer;
   private int bufferLength;
   private int position;

   private ProtoWriter(byte[] buffer) {
      this.buffer = buffer;
      this.position = 0;
      this.bufferLength = '\u1000';
   }

   public static ProtoWriter newInstance() {
      return new ProtoWriter(new byte['\u1000']);
   }

   public static ProtoWriter create() { return newInstance(); }

   private void writeTag(int fieldNumber, int wireType) {
      // Example: field 1 with wire type 0 gives the tag byte 0x08.
      this.writeRawVarint32(fieldNumber << 3 | wireType);
   }

   public final void writeInt64(int fieldNumber, long value) {
      this.writeTag(fieldNumber, 0);
      this.writeRawVarint64(value);
   }

   public final void writeInt32(int fieldNumber, int value) {
      this.writeTag(fieldNumber, 0);
      // Negative values are sign-extended to 64 bits and so always take ten varint bytes.
      if(value >= 0) {
         this.writeRawVarint32(value);
      } else {
         this.writeRawVarint64((long)value);
      }

   }

   public final void writeBool(int fieldNumber, boolean value) {
      this.writeTag(fieldNumber, 0);
      this.writeRawByte(value?1:0);
   }

   public final void writeString(int fieldNumber, String value) {
      this.writeTag(fieldNumber, 2);

       byte[] bytes;
      try {
         // The length prefix counts UTF-8 bytes, not characters; the platform charset is only a
         // fallback.
         bytes = value.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         bytes = value.getBytes();
      }

      this.writeRawVarint32(bytes.length);
      this.writeRawBytes(bytes);
   }

   public final void writeBytes(int fieldNumber, byte[] value) {
      this.writeTag(fieldNumber, 2);
      this.writeRawVarint32(value.length);
      this.writeRawBytes(value);
   }

   public final void writeUInt32(int fieldNumber, int value) {
      this.writeTag(fieldNumber, 0);
      // No sign extension here: a negative value is written as its unsigned 32-bit form in five
      // bytes.
      this.writeRawVarint32(value);
   }

   public final void writeByteArray(int fieldNumber, byte[] value) {
      this.writeTag(fieldNumber, 2);
      this.writeRawVarint32(value.length);
      this.writeRawBytes(value);
   }

   public final void writeMessage(int fieldNumber, byte[] value) { this.writeByteArray(fieldNumber, value); }

   public final void setString(int fieldNumber, String value) { this.writeString(fieldNumber, value); }

   public final void addInt(int fieldNumber, int value) { this.writeInt32(fieldNumber, value); }

   public final byte[] toByteArray() {
       byte[] data = new byte[this.position];
       System.arraycopy(this.buffer, 0, data, 0, this.position);
      return data;
   }

   private void writeRawVarint32(int value) {
      ProtoWriter writer = this;

      // Emits seven bits per byte, low bits first, setting the high bit while more remain; for
      // example, 300 becomes 0xAC 0x02.
      while((value & -128) != 0) {
         writer.writeRawByte(value & 127 | 128);
         value >>>= 7;
      }

      writer.writeRawByte(value);
   }

   private void writeRawVarint64(long value) {
      ProtoWriter writer = this;

      while((value & -128L) != 0L) {
         writer.writeRawByte((int)value & 127 | 128);
         value >>>= 7;
      }

      writer.writeRawByte((int)value);
   }

   private void writeRawByte(int value) {
      byte b = (byte)value;
      ProtoWriter writer = this;
      // Grows by 1024 bytes, and only when the buffer is completely full.
      if(position == writer.bufferLength) {
         writer.ensureCapacity(1024);
      }

      writer.buffer[writer.position++] = b;
   }

   private void writeRawBytes(byte[] bytes) {
       int length;
      int count = length = bytes.length;
      byte[] source = bytes;
      ProtoWriter writer = this;
      // Grows by the shortfall plus 1024 spare bytes, so the single arraycopy then fits.
      if(this.bufferLength - this.position < count) {
         writer.ensureCapacity(count - (writer.bufferLength - writer.position) + 1024);
      }

      System.arraycopy(source, 0, writer.buffer, writer.position, length);
      writer.position += length;
   }

   private void ensureCapacity(int extra) {
       byte[] grown = new byte[this.buffer.length + extra];
      System.arraycopy(this.buffer, 0, grown, 0, this.buffer.length);
      this.buffer = grown;
      this.bufferLength = this.buffer.length;
   }
}

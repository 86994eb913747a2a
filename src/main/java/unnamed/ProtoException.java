/*
 * I/O exception for encoded-message failures; the static helpers build, but do not throw, an
 * exception with a fixed message for each kind of failure.
 */
package unnamed;

import java.io.IOException;

public final class ProtoException extends IOException {
   public ProtoException(String message){
       super(message);
   }

   /**
    * Only this helper is visible outside the package.
    */
   public static ProtoException missingRequiredField() {
      return new ProtoException("Message required field is not defined.");
   }

   static ProtoException truncated() {
      return new ProtoException("Message is truncated.");
   }

   static ProtoException negativeSize() {
      return new ProtoException("Embedded string or message have negative size.");
   }

   static ProtoException malformedVarint() {
      return new ProtoException("Message has a malformed varint.");
   }
}

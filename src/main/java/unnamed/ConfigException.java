/*
 * Checked exception for configuration failures, with an optional message.
 */
package unnamed;

public final class ConfigException extends Exception {
   public ConfigException() {

   }

   public ConfigException(String message) {

       super(message);
   }
}

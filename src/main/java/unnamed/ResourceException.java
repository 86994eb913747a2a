/*
 * A runtime exception whose message is the archive's location, ": " and the text, for example
 * "data: Can't open resource file". A null location prints as "null".
 */
package unnamed;

public final class ResourceException extends RuntimeException
{
  public ResourceException(ResourceArchive archive, String message)
  {
    super(new StringBuffer(String.valueOf(archive.location)).append(": ").append(message).toString());
  }
}

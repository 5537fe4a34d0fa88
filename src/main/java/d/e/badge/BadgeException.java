/*
 * Checked exception for badge work, carrying a message and optionally the exception that caused
 * it.
 */
package d.e.badge;

public class BadgeException extends Exception {
   public BadgeException(String message) {
      super(message);
   }

   public BadgeException(String message, Exception cause) {
      super(message, cause);
   }
}

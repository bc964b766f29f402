/*
 * Checked exception whose only state is the reason message given to Exception.
 */
package appset.client;

public final class AppSetException extends Exception {

  public AppSetException(String reason) {
    super(reason);
  }
}

/*
 * Returns a new random UUID in its standard string form.
 */
package app.util;

import java.util.UUID;

public class UuidGenerator {

  public static String randomUuid() {
    return UUID.randomUUID()
        .toString();
  }
}

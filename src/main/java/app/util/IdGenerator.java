/*
 * Returns a random UUID as 32 lowercase hex characters with the hyphens removed.
 */
package app.util;

import java.util.UUID;

public class IdGenerator {

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

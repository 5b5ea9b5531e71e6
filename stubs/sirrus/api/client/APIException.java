// Stand-in for the access-management admin API's APIException (not served here).
package sirrus.api.client;

/**
 * Failure reported by the admin API.
 */
public class APIException extends Exception {

    public APIException(String message) {
        super(message);
    }
}

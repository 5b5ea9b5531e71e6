// Stand-in for the access-management admin API's NotConnectedException (not served here).
package sirrus.api.client;

/**
 * The proxy is not connected.
 */
public class NotConnectedException extends APIException {

    public NotConnectedException(String message) {
        super(message);
    }
}

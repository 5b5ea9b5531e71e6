// Stand-in for the access-management admin API's UserNotAuthorizedException (not served here).
package sirrus.api.client;

/**
 * The admin user may not do this.
 */
public class UserNotAuthorizedException extends APIException {

    public UserNotAuthorizedException(String message) {
        super(message);
    }
}

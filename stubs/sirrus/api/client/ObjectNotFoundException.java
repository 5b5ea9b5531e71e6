// Stand-in for the access-management admin API's ObjectNotFoundException (not served here).
package sirrus.api.client;

/**
 * No object of that name.
 */
public class ObjectNotFoundException extends APIException {

    public ObjectNotFoundException(String message) {
        super(message);
    }
}

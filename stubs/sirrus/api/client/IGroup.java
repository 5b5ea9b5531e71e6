// Stand-in for the access-management admin API's group (not served here).
package sirrus.api.client;

/**
 * A group of the admin directory.
 */
public interface IGroup extends IAPIObject {

    void removeChild(IUser user) throws APIException;
}

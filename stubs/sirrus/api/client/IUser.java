// Stand-in for the access-management admin API's user (not served here).
package sirrus.api.client;

import java.io.IOException;

/**
 * A user of the admin directory; save() and delete() write the directory file.
 */
public interface IUser extends IAPIObject {

    boolean isAdminLockedout();

    void setAdminLockedout(boolean locked);

    String getLastName();

    void setLastName(String lastName);

    /** The groups the user belongs to. */
    ObjectList getParents();

    void save() throws APIException, IOException;

    void delete() throws APIException, IOException;
}

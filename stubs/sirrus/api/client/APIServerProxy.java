// Stand-in for the access-management admin API's server proxy (no such server is served here).
package sirrus.api.client;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import sirrus.connect.ConnectionDescriptor;

/**
 * Keeps the user directory in the text file named by the system property "sirrus.directory", one
 * user a line: name|locked|lastName|group,group (an empty last name is null). connect() reads the
 * file; save() and delete() of a user write it back.
 */
public class APIServerProxy {

    public static final String DIRECTORY_PROPERTY = "sirrus.directory";

    private final ConnectionDescriptor descriptor;
    private final List users = new ArrayList();
    private String file;

    public APIServerProxy(ConnectionDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * connect never checks or uses its user, password, group and role arguments, so any
     * credentials succeed here, unlike the real proxy, which logs in to the server with them.
     */
    public void connect(String user, String password, String group, String role) throws IOException, APIException {
        file = System.getProperty(DIRECTORY_PROPERTY);
        if (file == null) {
            throw new APIException("System property " + DIRECTORY_PROPERTY + " is not set");
        }
        users.clear();
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() > 0) {
                    users.add(new User(line.split("\\|", -1)));
                }
            }
        } finally {
            in.close();
        }
    }

    public void disconnect() throws NotConnectedException, IOException {
        users.clear();
    }

    public ObjectList getUsers() {
        return new ObjectList(users);
    }

    private void write() throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            for (int i = 0; i < users.size(); i++) {
                User user = (User) users.get(i);
                StringBuffer groups = new StringBuffer();
                for (int j = 0; j < user.groups.size(); j++) {
                    groups.append(j == 0 ? "" : ",").append(((Group) user.groups.get(j)).getName());
                }
                out.println(user.name + "|" + user.locked + "|" + (user.lastName == null ? "" : user.lastName) + "|" + groups);
            }
        } finally {
            out.close();
        }
    }

    public String toString() {
        return "APIServerProxy " + descriptor + " directory " + System.getProperty(DIRECTORY_PROPERTY);
    }

    private class User implements IUser {
        private final String name;
        private boolean locked;
        private String lastName;
        private final List groups = new ArrayList();

        User(String[] fields) {
            name = fields[0];
            locked = Boolean.valueOf(fields[1]).booleanValue();
            lastName = fields[2].length() == 0 ? null : fields[2];
            String[] names = fields[3].split(",");
            for (int i = 0; i < names.length; i++) {
                if (names[i].length() > 0) {
                    groups.add(new Group(names[i]));
                }
            }
        }

        public String getName() {
            return name;
        }

        public boolean isAdminLockedout() {
            return locked;
        }

        public void setAdminLockedout(boolean locked) {
            this.locked = locked;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public ObjectList getParents() {
            return new ObjectList(groups);
        }

        public void save() throws IOException {
            write();
        }

        public void delete() throws IOException {
            users.remove(this);
            write();
        }
    }

    private static class Group implements IGroup {
        private final String name;

        Group(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void removeChild(IUser user) {
            ((User) user).groups.remove(this);
        }
    }
}

/*
 * Reads which Tplus databases to use from a properties file, then runs one maintenance command
 * chosen on the command line against the inspector's user store, ClearTrust and those databases.
 * The constructor expands the configured env and node lists into one connection descriptor per
 * available pair, which updateFx later walks. Each command looks up its services by name from the
 * Registry, connects them, works, and disconnects them in a finally block. Inspect copies
 * ClearTrust logins and Tplus users into the inspector repository, while lock, unlock and delete
 * act in ClearTrust on the users that repository reports as inactive.
 */
package com.db.tradingplus.ctinspector;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.common.util.Stringifier;
import com.db.tradingplus.ctinspector.domain.DatabaseDescriptor;
import com.db.tradingplus.ctinspector.domain.InspectorUser;
import com.db.tradingplus.ctinspector.services.ClearTrustAdmin;
import com.db.tradingplus.ctinspector.services.ClearTrustRepository;
import com.db.tradingplus.ctinspector.services.InspectorRepository;
import com.db.tradingplus.ctinspector.services.TplusUsersRepository;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Inspects ClearTrust logins and deletes users/disables accounts.
 */
public class ClearTrustInspector {
  private final Log log = LogFactory.getLog(ClearTrustInspector.class);

  /**
   * Descriptors of the available Tplus databases, in env-major order; set once by the constructor
   * and only read afterwards.
   */
  private DatabaseDescriptor[] tplusDatabases;

  public ClearTrustInspector(Properties properties) {
    // Throws a RuntimeException when the env or node list or any available flag is missing, or
    // when an available node lacks its url, username or password.
    tplusDatabases = parseProperties(properties);

    log.info("Tplus databases loaded: " + Stringifier.toString(tplusDatabases));
  }

  /**
   * Builds the cross product of envs and nodes: envs "uat,prod" with nodes "n1,n2" checks uat n1,
   * uat n2, prod n1 and prod n2 in that order, keeping only those marked available.
   */
  private DatabaseDescriptor[] parseProperties(Properties properties) {
    List databases = new ArrayList();

    String[] envs = parsePropertyAsList(properties, "ctinspector.envs");
    String[] nodes = parsePropertyAsList(properties, "ctinspector.nodes");

    for (int i = 0; i < envs.length; ++i) {
      String env = envs[i];

      for (int j = 0; j < nodes.length; ++j) {
        String node = nodes[j];

        log.info("Parsing database properties for " + env + ' ' + node);

        parseDatabaseDescriptor(databases, properties, env, node);
      }
    }

    return (DatabaseDescriptor[]) databases.toArray(new DatabaseDescriptor[databases.size()]);
  }

  /**
   * String.split does not trim, so "a, b" yields " b" with its leading space, and that space
   * becomes part of every property key built from it.
   */
  private String[] parsePropertyAsList(Properties properties, String propertyName) {
    String listString = properties.getProperty(propertyName);

    if (listString == null) {
      throw new RuntimeException("Property " + propertyName + " is not set");
    }

    return listString.split(",");
  }

  private void parseDatabaseDescriptor(List databases, Properties properties, String env, String node) {
    // Keys follow the pattern ctinspector.env.<env>.<node>.<setting>.
    String nodeAvailable = properties.getProperty("ctinspector.env." + env + '.' + node + ".available");

    if (nodeAvailable == null) {
      throw new RuntimeException("property ctinspector.env." + env + '.' + node + ".available is not set");
    }

    // Boolean.valueOf is true only for "true" in any case; any other value skips the node
    // silently.
    if (Boolean.valueOf(nodeAvailable).booleanValue()) {
      DatabaseDescriptor databaseDescriptor = new DatabaseDescriptor();
      databaseDescriptor.setEnv(env);
      databaseDescriptor.setNode(node);
      databaseDescriptor.setDbUrl(properties.getProperty("ctinspector.env." + env + '.' + node + ".db.url"));
      databaseDescriptor.setDbUserName(properties.getProperty("ctinspector.env." + env + '.' + node + ".db.username"));
      databaseDescriptor.setDbPassword(properties.getProperty("ctinspector.env." + env + '.' + node + ".db.password"));

      databases.add(databaseDescriptor);
    }
  }

  /**
   * Deletes each inactive user from ClearTrust; a failure for one user is logged and the loop
   * moves on, while a failure to connect or to list users ends the run after both services are
   * disconnected.
   */
  private void delete() {
    InspectorRepository inspectorRepository = (InspectorRepository) Registry.getInstance().lookup("ctinspector/InspectorRepository");
    ClearTrustAdmin clearTrustAdmin = (ClearTrustAdmin) Registry.getInstance().lookup("ctinspector/ClearTrustAdmin");

    try {
      inspectorRepository.connect();
      clearTrustAdmin.connect();

      InspectorUser[] users = inspectorRepository.getInactiveUsers();

      for (int i = 0; i < users.length; ++i) {
        try {
          clearTrustAdmin.deleteUser(users[i].getUserName());
        } catch (Exception e) {
          log.info("Unable to delete user " + users[i], e);
        }
      }
    } finally {
      inspectorRepository.disconnect();
      clearTrustAdmin.disconnect();
    }
  }

  /**
   * Same flow as delete, passing the flag through: main calls it with true for lock and false for
   * unlock.
   */
  private void lock(boolean lock) {
    InspectorRepository inspectorRepository = (InspectorRepository) Registry.getInstance().lookup("ctinspector/InspectorRepository");
    ClearTrustAdmin clearTrustAdmin = (ClearTrustAdmin) Registry.getInstance().lookup("ctinspector/ClearTrustAdmin");

    try {
      inspectorRepository.connect();
      clearTrustAdmin.connect();

      InspectorUser[] users = inspectorRepository.getInactiveUsers();

      for (int i = 0; i < users.length; ++i) {
        try {
          clearTrustAdmin.lockUser(users[i].getUserName(), lock);
        } catch (Exception e) {
          log.info("Unable to lock user " + users[i], e);
        }
      }
    } finally {
      inspectorRepository.disconnect();
      clearTrustAdmin.disconnect();
    }
  }

  private void updateCt() {
    InspectorRepository inspectorRepository = (InspectorRepository) Registry.getInstance().lookup("ctinspector/InspectorRepository");
    ClearTrustRepository clearTrustRepository = (ClearTrustRepository) Registry.getInstance().lookup("ctinspector/ClearTrustRepository");

    try {
      inspectorRepository.connect();
      clearTrustRepository.connect();

      // The cut-off is read before any flags are cleared, so it reflects the repository state from
      // before this run.
      Date cutOffTime = inspectorRepository.getLatestFiUpdateTime();

      log.info("Using cut-off time " + cutOffTime);

      InspectorUser[] users = clearTrustRepository.getClearTrustUsers(cutOffTime);

      // Flags are cleared before the updates so that users ClearTrust no longer returns are left
      // unflagged; unlike the loops in delete and lock, an exception from one update aborts the
      // rest.
      inspectorRepository.clearClearTrustFlagsForAllUsers();

      for (int i = 0; i < users.length; ++i) {
        inspectorRepository.updateClearTrustUser(users[i]);
      }
    } finally {
      inspectorRepository.disconnect();
      clearTrustRepository.disconnect();
    }
  }

  /**
   * Each database gets its own try block, so a failure on one node is logged and the next node is
   * still processed; the Tplus connection is closed after every database, while the inspector
   * connection stays open across all of them.
   */
  private void updateFx() {
    InspectorRepository inspectorRepository = (InspectorRepository) Registry.getInstance().lookup("ctinspector/InspectorRepository");
    TplusUsersRepository tplusUsersRepository = (TplusUsersRepository) Registry.getInstance().lookup("ctinspector/TplusUsersRepository");

    try {
      inspectorRepository.connect();

      for (int i = 0; i < tplusDatabases.length; ++i) {
        try {
          tplusUsersRepository.connect(tplusDatabases[i]);
          InspectorUser[] users = tplusUsersRepository.getTplusUsers();

          for (int j = 0; j < users.length; ++j) {
            inspectorRepository.updateTplusUser(users[j]);
          }
        } catch (Exception e) {
          log.info("Unable to update Fx users from " + tplusDatabases[i], e);
        } finally {
          tplusUsersRepository.disconnect();
        }
      }
    } finally {
      inspectorRepository.disconnect();
    }
  }

  private void updateAll() {
    // An exception from updateCt propagates, so updateFx does not run.
    updateCt();
    updateFx();
  }

  /**
   * Linear search returning the first descriptor matching both env and node; throws if no
   * available descriptor matches.
   */
  private DatabaseDescriptor getDatabase(String env, String node) {
    for (int i = 0; i < tplusDatabases.length; ++i) {
      if (tplusDatabases[i].getEnv().equals(env) && tplusDatabases[i].getNode().equals(node)) {
        return tplusDatabases[i];
      }
    }

    throw new RuntimeException("No database for env=" + env + " node=" + node);
  }

  public static void main(String[] args) {
    try {
      InspectorCommadLine commandLine = InspectorCommadLine.parse(args);

      // Printing usage here does not end the run; the command is still processed.
      if (commandLine.hasOption("help")) {
        commandLine.showUsage();
      }

      String configFile;

      if (commandLine.hasOption("config")) {
        configFile = commandLine.getOptionValue("config");
      } else {
        configFile = "ctinspector.conf";
      }

      // The config name is resolved as a classpath resource, not a filesystem path.
      InputStream inputStream = ClearTrustInspector.class.getClassLoader().getResourceAsStream(configFile);

      Properties properties = new Properties();
      properties.load(inputStream);

      // Log4j is configured from the same properties, so logging settings live in the inspector's
      // config file.
      PropertyConfigurator.configure(properties);

      String[] arguments = commandLine.getArgs();

      if (arguments == null || arguments.length <= 0) {
        commandLine.showUsage();
      } else {
        // The first positional argument is the command; for inspect, an optional second one
        // narrows the work to fx or ct.
        String command = arguments[0];

        // Built only once a command is present and after logging is configured, so its startup log
        // line follows that configuration.
        ClearTrustInspector ctInspector = new ClearTrustInspector(properties);

        if (command.equals("inspect")) {
          if (arguments.length > 1) {
            String arg = arguments[1];

            if (arg.equals("fx")) {
              ctInspector.updateFx();
            } else if (arg.equals("ct")) {
              ctInspector.updateCt();
            } else {
              commandLine.showUsage();
            }
          } else {
            ctInspector.updateAll();
          }
        } else if (command.equals("lock")) {
          ctInspector.lock(true);
        } else if (command.equals("unlock")) {
          ctInspector.lock(false);
        } else if (command.equals("delete")) {
          ctInspector.delete();
        } else {
          commandLine.showUsage();
        }
      }
    } catch (Exception e) {
      System.err.println("Exception in main");
      e.printStackTrace();
    }
  }
}

/*
 * Holds the connection settings for one Tplus database, identified by its env and node. Every
 * setter rejects null with a RuntimeException, so a descriptor filled through all five setters has
 * no null field; empty strings are accepted.
 */
package com.db.tradingplus.ctinspector.domain;

import com.db.tradingplus.common.util.Stringifier;

public class DatabaseDescriptor {
  private String dbUrl;
  private String dbUserName;
  private String dbPassword;
  private String env;
  private String node;

  public String getDbUrl() {
    return dbUrl;
  }

  public void setDbUrl(String dbUrl) {
    if (dbUrl == null) {
      throw new RuntimeException("dbUrl is null");
    }

    this.dbUrl = dbUrl;
  }

  public String getDbUserName() {
    return dbUserName;
  }

  public void setDbUserName(String dbUserName) {
    if (dbUserName == null) {
      throw new RuntimeException("dbUserName is null");
    }

    this.dbUserName = dbUserName;
  }

  public String getDbPassword() {
    return dbPassword;
  }

  public void setDbPassword(String dbPassword) {
    if (dbPassword == null) {
      throw new RuntimeException("dbPassword is null");
    }

    this.dbPassword = dbPassword;
  }

  public String getEnv() {
    return env;
  }

  public void setEnv(String env) {
    if (env == null) {
      throw new RuntimeException("env is null");
    }

    this.env = env;
  }

  public String getNode() {
    return node;
  }

  public void setNode(String node) {
    if (node == null) {
      throw new RuntimeException("node is null");
    }

    this.node = node;
  }

  /**
   * Lists env, node, url and username in that order through Stringifier; this is the text logged
   * at startup and when updateFx fails on a database.
   */
  public String toString() {
    Stringifier stringifier = new Stringifier(this);

    stringifier.add("env", env);
    stringifier.add("node", node);
    stringifier.add("dbUrl", dbUrl);
    stringifier.add("dbUserName", dbUserName);
    // the password is masked so that it never ends up in the logs
    stringifier.add("dbPassword", dbPassword == null ? null : "****");

    return stringifier.toString();
  }
}

/*
 * Carries one user's name, a single-character state and the env and node it came from between the
 * repositories and the ClearTrust admin service. Unlike DatabaseDescriptor, its setters accept
 * null.
 */
package com.db.tradingplus.ctinspector.domain;

import com.db.tradingplus.common.util.Stringifier;

public class InspectorUser {
  private String env;
  private String node;
  private String userName;
  /**
   * Holds the char default of zero until setState is called.
   */
  private char state;

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public char getState() {
    return state;
  }

  public void setState(char state) {
    this.state = state;
  }

  /**
   * Leaves env and node null; callers needing them must set them separately.
   */
  public static InspectorUser valueOf(String userName, char state) {
    InspectorUser inspectorUser = new InspectorUser();

    inspectorUser.setUserName(userName);
    inspectorUser.setState(state);

    return inspectorUser;
  }

  public String getEnv() {
    return env;
  }

  public void setEnv(String env) {
    this.env = env;
  }

  public String getNode() {
    return node;
  }

  public void setNode(String node) {
    this.node = node;
  }

  /**
   * The state is added as a char, alongside env, node and name.
   */
  public String toString() {
    Stringifier stringifier = new Stringifier(this);

    stringifier.add("env", env);
    stringifier.add("node", node);
    stringifier.add("name", userName);
    stringifier.add("state", state);

    return stringifier.toString();
  }
}

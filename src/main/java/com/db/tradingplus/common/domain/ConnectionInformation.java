package com.db.tradingplus.common.domain;

import com.db.tradingplus.common.util.Stringifier;

/**
 * Plain holder of client environment details; every field starts as an empty string rather than
 * null.
 */
public class ConnectionInformation {

  private String jvmVersion = "";
  private String installerVersion = "";
  private String jarVersion = "";
  private String webUrl = "";
  /**
   * Name used as it stands; this class only stores and prints it.
   */
  private String nirvanaExternalInterface = "";
  private String os = "";

  /**
   * @return Returns the jvmVersion.
   */
  public String getJvmVersion() {
    return jvmVersion;
  }

  /**
   * @param jvmVersion The jvmVersion to set.
   */
  public void setJvmVersion(String jvmVersion) {
    this.jvmVersion = jvmVersion;
  }

  /**
   * @return Returns the installerVersion.
   */
  public String getInstallerVersion() {
    return installerVersion;
  }

  /**
   * @param installerVersion The installerVersion to set.
   */
  public void setInstallerVersion(String installerVersion) {
    this.installerVersion = installerVersion;
  }

  /**
   * @return Returns the jarVersion.
   */
  public String getJarVersion() {
    return jarVersion;
  }

  /**
   * @param jarVersion The jarVersion to set.
   */
  public void setJarVersion(String jarVersion) {
    this.jarVersion = jarVersion;
  }

  /**
   * @return Returns the webUrl.
   */
  public String getWebUrl() {
    return webUrl;
  }

  /**
   * @param webUrl The webUrl to set.
   */
  public void setWebUrl(String webUrl) {
    this.webUrl = webUrl;
  }

  /**
   * @return Returns the nirvanaExternalInterface.
   */
  public String getNirvanaExternalInterface() {
    return nirvanaExternalInterface;
  }

  /**
   * @param nirvanaExternalInterface The nirvanaExternalInterface to set.
   */
  public void setNirvanaExternalInterface(String nirvanaExternalInterface) {
    this.nirvanaExternalInterface = nirvanaExternalInterface;
  }

  /**
   * @return Returns the os.
   */
  public String getOs() {
    return os;
  }

  /**
   * @param os The os to set.
   */
  public void setOs(String os) {
    this.os = os;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Lists every field by name, so a new field needs adding here too.
    return new Stringifier(this).
      add("jvmVersion", jvmVersion).
      add("installerVersion", installerVersion).
      add("jarVersion", jarVersion).
      add("webUrl", webUrl).
      add("nirvanaExternalInterface", nirvanaExternalInterface).
      add("os", os).
      toString();
  }

}

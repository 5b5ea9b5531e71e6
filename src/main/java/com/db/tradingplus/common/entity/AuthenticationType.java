/*
 * Defines a fixed set of three authentication kinds. Each carries a display name, a one-character
 * code, whether it is passworded and whether it needs web synch channels. valueOf turns a stored
 * code character back into one of the shared constants, and toChar goes the other way. Equality
 * compares all four fields, and the hash uses the code character.
 */
package com.db.tradingplus.common.entity;

import java.io.Serializable;

public class AuthenticationType implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final String BASIC_MNEMONIC = "Basic";
  public static final String SECURE_ID_MNEMONIC = "SecureID";
  public static final String CERTIFICATE_MNEMONIC = "Certificate";

  public static final char BASIC_CHAR = 'B';
  public static final char SECURE_ID_CHAR = 'S';
  public static final char CERTIFICATE_CHAR = 'C';

  public static AuthenticationType BASIC =
    new AuthenticationType(BASIC_MNEMONIC, BASIC_CHAR, true, false);

  public static AuthenticationType SECURE_ID =
    new AuthenticationType(SECURE_ID_MNEMONIC, SECURE_ID_CHAR, false, false);

  public static AuthenticationType CERTIFICATE =
    new AuthenticationType(CERTIFICATE_MNEMONIC, CERTIFICATE_CHAR, false, true);

  /**
   * Matching is case-sensitive, so 'b' throws IllegalArgumentException while 'S' returns
   * SECURE_ID, whose toString gives "SecureID".
   */
  public static AuthenticationType valueOf(char character) {

    if (character == BASIC_CHAR) {
      return BASIC;
    }
    if (character == SECURE_ID_CHAR) {
      return SECURE_ID;
    }
    if (character == CERTIFICATE_CHAR) {
      return CERTIFICATE;
    }
    throw(new IllegalArgumentException("Unknown authentication character: " + character));
  }

  private String mnemonic;
  private char character;
  private boolean passworded;
  private boolean requiresWebSynchChannels;

  /**
   * The constructor is private, so the only instances are the three constants and copies made by
   * deserialization.
   */
  private AuthenticationType(String mnemonic, char character, boolean passworded, boolean requiresWebSynchChannels) {

    this.mnemonic = mnemonic;
    this.character = character;
    this.passworded = passworded;
    this.requiresWebSynchChannels = requiresWebSynchChannels;
  }

  public boolean isPassworded() {

    return passworded;
  }

  public boolean requiresWebSynchChannels() {

    return requiresWebSynchChannels;
  }

  public char toChar() {

    return character;
  }

  public String toString() {

    return mnemonic;
  }

  /**
   * Compares every field, so copies produced by deserialization still equal the shared constants;
   * hashCode agrees, so they also find the constants in hash tables.
   */
  public boolean equals(Object object) {

    if (this == object) return true;

    if (!(object instanceof AuthenticationType)) return false;

    AuthenticationType that = (AuthenticationType)object;

    if ((this.character != that.character) ||
        (!this.mnemonic.equals(that.mnemonic)) ||
        (this.passworded != that.passworded) ||
        (this.requiresWebSynchChannels != that.requiresWebSynchChannels)) return false;

    return true;
  }

  /**
   * Returns the code character widened to int, so 'B' gives 66. Objects that are equal share a
   * character, which keeps this consistent with equals.
   */
  public int hashCode() {

    return character;
  }

}

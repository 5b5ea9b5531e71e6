package com.db.tradingplus.common.localisation;

import com.db.tradingplus.common.enum_.ProductType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A localisable message key with its format data
 * and an optional chained message.
 */
public class ResourceData implements Externalizable {

  private static final long serialVersionUID = 1L;

  /**
   * Error Message Keys/property values  .
   */
  private String key;
  /**
   * Data associated with the key .
   */
  private Object[] data;
  /**
   * Chained error message .
   */
  private ResourceData chainedMessage;
  /**
   * Construct an Error Message Key .
   */
  public ResourceData() {}
  /**
   * Construct an Error Message Key .
   *
   * @param key key.
   */
  public ResourceData(final String key) {
    this(key, null);
  }
  /**
   * Construct an Error Message Key .
   *
   * @param key key.
   * @param data data.
   */
  public ResourceData(final String key, final Object[] data) {
    this.key = key;
    // Null data becomes an empty array; setData and readExternal do not apply this rule, and
    // getLocalisedMessage reads null data as no data.
    this.data = data == null ? new Object[0] : data;
  }
  /**
   * Get the key.
   *
   * @return String the key.
   */
  public String getKey() {
    return key;
  }
  /**
   * Get the data.
   *
   * @return Object[] the data.
   */
  public Object[] getData() {
    return data;
  }
  /**
   * Set the key.
   *
   * @param key the key.
   */
  public void setKey(final String key) {
    this.key = key;
  }
  /**
   * Set the data.
   *
   * @param data the data.
   */
  public void setData(final Object[] data) {
    this.data = data;
  }
  /**
   * @return Returns the chainedMessage.
   */
  public ResourceData getChainedMessage() {
    return chainedMessage;
  }
  /**
   * @param chainedMessage
   *            The chainedMessage to set.
   */
  public void setChainedMessage(final ResourceData chainedMessage) {
    this.chainedMessage = chainedMessage;
  }
  /**
   * Get the localised message.
   * @param prodType
   *   the product type.
   *
   * @return String a localised message.
   */
  public String getLocalisedMessage(ProductType prodType) {

    // Nested ResourceData arguments are localised one level at a time before formatting, so a
    // message can take another message as a parameter.
    Object[] localisedData = new Object[data == null ? 0 : data.length];

    for (int i = 0; i < localisedData.length; i++) {
      if (data[i] instanceof ResourceData) {
        localisedData[i] = ((ResourceData) data[i])
            .getLocalisedMessage(prodType);
      } else {
        localisedData[i] = data[i];
      }
    }

    if (chainedMessage != null) {
      // The chained message is added straight after this one, with no separator, and it is
      // localised the same way, so a chain is followed to its end.
      return new StringBuffer().append(
          ResourceBundleManager.getInstance().getMessage(prodType, key,
              localisedData)).append(
          chainedMessage.getLocalisedMessage(prodType)).toString();
    } else {
      return ResourceBundleManager.getInstance().getMessage(prodType, key,
          localisedData);

    }
  }

  /**
   * The field order here is the format on the wire and must match readExternal; chainedMessage may
   * be written as null.
   */
  public void writeExternal(final ObjectOutput out) throws IOException {
    out.writeObject(key);
    out.writeObject(data);
    out.writeObject(chainedMessage);
  }

  public void readExternal(final ObjectInput in) throws IOException,
      ClassNotFoundException {
    key = (String) in.readObject();
    data = (Object[]) in.readObject();
    chainedMessage = (ResourceData) in.readObject();
  }
}

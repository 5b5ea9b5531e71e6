/*
 * Serializable holder for one product's trade affirmation email setting: an email string, an
 * enabled flag and the product, with copy and change detection so edited settings can be checked
 * against a snapshot.
 */
package com.db.tradingplus.server.services.email.domain;

import java.io.Serializable;

public class TradeAffirmationEmailsTO implements Serializable
{

	/**
	 * @uml.property  name="serialVersionUID"
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @uml.property  name="emails"
	 */
	private String emails;
	/**
	 * @uml.property  name="enabled"
	 */
	private boolean enabled;
	/**
	 * @uml.property  name="product"
	 */
	private TradeAffirmationProduct product;

	public String getEmail(){return emails;}
	public void setEmail(String email){emails=email;}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public TradeAffirmationProduct getProduct() {
		return product;
	}

	public void setProduct(TradeAffirmationProduct product) {
		this.product = product;
	}
  
	public String getKey(){return null;}
	
	/**
	 * Field-by-field copy. The product reference is shared, which is enough because products are
	 * compared by identity.
	 */
	public TradeAffirmationEmailsTO copy()
	{
	  TradeAffirmationEmailsTO copy = new TradeAffirmationEmailsTO();
	  copy.setEmail(emails);
	  copy.setEnabled(enabled);
	  copy.setProduct(product);
	  return copy;
	}
	
	/**
	 * Returns true on a null argument or on any differing field. Emails compare null-safely, so
	 * two null emails count as equal.
	 */
	public boolean isDataDifferent(TradeAffirmationEmailsTO copy)
	{
	  if( copy == null )
	    return true;
	  if( enabled != copy.isEnabled() )
	    return true;
	  if( product != copy.getProduct() )
	    return true;      
	  if( emails != null )
	    return !emails.equals(copy.getEmail());
	  if( copy.getEmail() != null )
	    return true;
	  return false;
	}
}

/*
 * Serializable bundle of one user's trade affirmation email preferences: user id, address, an edit
 * permission and an array of TradeAffirmationEmailsTO entries. copy takes a snapshot, and
 * isDataDifferent compares the live object with it, handing each array element to that element's
 * own comparison. The transient emailChanged flag is left out of both and is not serialized.
 */
package com.db.tradingplus.server.services.email.domain;

import java.io.Serializable;

public class UserTradeAffirmationEmailsTO implements Serializable
{
  /**
	 * @uml.property  name="serialVersionUID"
	 */
	private static final long serialVersionUID = 1L;

/**
	 * @uml.property  name="affirmations"
	 */
private TradeAffirmationEmailsTO[] affirmations;
	/**
	 * @uml.property  name="userId"
	 */
	private String userId;
	/**
	 * @uml.property  name="email"
	 */
	private String email;
	/**
	 * @uml.property  name="canEditEmailPreferences"
	 */
	private boolean canEditEmailPreferences;

  public TradeAffirmationEmailsTO[] getAffirmations()
  {
    return affirmations;
  }
  public void setAffirmations(TradeAffirmationEmailsTO[] notifications)
  {
    this.affirmations = notifications;
  }
    
    public String getUserId()
    {
      return userId;
    }
    public void setUserId(String userId)
    {
      this.userId = userId;
    }
    
    public String getEmail()
    {
      return email;
    }
    public void setEmail(String email)
    {
      this.email = email;
    }
    
    
    public boolean canEditEmailPreferences()
    {
		return canEditEmailPreferences;
	}
	public void setCanEditEmailPreferences(boolean canEditEmailPreferences)
	{
		this.canEditEmailPreferences = canEditEmailPreferences;
	}
	/**
	 * Deep copy: each affirmation is copied, so edits to the copy's entries leave the original
	 * intact. Affirmations must be non-null and hold no null elements, since the loop dereferences
	 * each one.
	 */
	public UserTradeAffirmationEmailsTO copy()
    {
      UserTradeAffirmationEmailsTO copy = new UserTradeAffirmationEmailsTO();
      copy.setCanEditEmailPreferences(canEditEmailPreferences);
      copy.setEmail(email);
      copy.setUserId(userId);
      TradeAffirmationEmailsTO[] affirms;
      affirms = new TradeAffirmationEmailsTO[affirmations.length];
      for(int i = 0; i < affirms.length; i++)
          affirms[i] = affirmations[i].copy();
      copy.setAffirmations(affirms);
      return copy;
    }
    
    /**
     * Strings compare null-safely, so null against null is equal but null against any text
     * differs.
     */
    public boolean isDataDifferent(UserTradeAffirmationEmailsTO copy)
    {
      if( copy == null )
        return true;
      if( email != null )
      {
        if( !email.equals( copy.getEmail() ))
          return true;
      }
      else if ( copy.getEmail() != null )
        return true;
      if( userId != null )
      {
          if( !userId.equals( copy.getUserId() ))
            return true;
      }
      else if ( copy.getUserId() != null )
        return true;
      if( canEditEmailPreferences != copy.canEditEmailPreferences())
        return true;
      // Affirmations compare by position, so the same entries in a different order count as
      // different. Arrays of length 2 and 3 differ at once, and null against a non-null array
      // differs.
      if( affirmations != null && copy.getAffirmations() != null )
      {
        if( affirmations.length != copy.getAffirmations().length)
          return true;
        for(int i = 0; i < affirmations.length; i++)
        {
          if(affirmations[i].isDataDifferent( copy.getAffirmations()[i]))
            return true;
        }
      }
      else if(copy.getAffirmations() != null &&  affirmations == null)  
        return true;
      else if(copy.getAffirmations() == null &&  affirmations != null)  
          return true;
        
      return false;
    }

    /**
	 * @uml.property  name="emailChanged"
	 */
    private transient boolean emailChanged = false;
	public boolean isEmailChanged()
	{
		return emailChanged;
	}
	public void setEmailChanged(boolean emailChanged)
	{
		this.emailChanged = emailChanged;
	}    
}

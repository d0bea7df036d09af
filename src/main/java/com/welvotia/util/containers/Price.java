/*
 * Holds a money amount as text plus a currency, USD unless one is given. equals compares the
 * currency and the amount text, so amounts are matched as strings, not as numbers.
 */
package com.welvotia.util.containers;

import java.io.Serializable;
import java.math.BigDecimal;

public class Price implements Serializable
{
	public enum Unit
	{
		USD, GBP, EURO
	}

	private static final long serialVersionUID = -5767736046061007845L;
	
	private static final int HASH_MULTIPLIER = 31;
	
	private static final int HASH_SEED = 37;
	
	private String amount;
	
	private Unit currency;
	
	public Price(String amount)
	{
		this.amount = amount;
		currency = Unit.USD;
	}
	
	public Price(double amount)
	{
		
		// A whole number gets two decimals, so 5.0 becomes "5.00"; 5.5 stays "5.5".
		if ( (amount - Math.floor(amount)) == 0 )
		{
			// new BigDecimal of a whole double has scale 0, and setScale(2) pads without rounding,
			// so 12.0 yields "12.00".
			this.amount = new BigDecimal(amount).setScale(2).toPlainString();
		}
		else
		{
			this.amount = BigDecimal.valueOf(amount).toPlainString();
		}
		currency = Unit.USD;
	}
	
	public Price(String amount, Unit currency)
	{
		this.amount = amount;
		this.currency = currency;
	}

	@Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        try
        {
            // null passes the cast and then fails at getCurrency, and other types fail the cast;
            // the catch turns both into false.
            Price p = (Price) obj;
            
            if (this.getCurrency() != p.getCurrency()) {
            	return false;
            }
            
            if (this.getAmount() == null) {
            	if (p.getAmount() == null) {
            		return true;
            	} else {
            		return false;
            	}
            }
                    	
            // Because this is a text comparison, new Price(5.0), stored as "5.00", does not equal
            // new Price("5").
            if (this.getAmount().equals(p.getAmount())) {
            	return true;
            } else {
            	return false;
            }
            
        }
        catch (Exception e)
        {
            return false;
        }
    }

	@Override
	public int hashCode() {
		int hash = HASH_SEED;
		// Throws NullPointerException when currency is null.
		int c = amount == null ? 0 : amount.hashCode();
		hash = (HASH_MULTIPLIER * hash + c);
		
		int c2 = currency.hashCode();
		hash = (HASH_MULTIPLIER * hash + c2);
		
		return hash;
	}


	public String getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		if ( (amount - Math.floor(amount)) == 0 )
		{
			// String.valueOf(5.0) is "5.0", and the appended 0 makes "5.00", the same text the
			// double constructor gives.
			this.amount = String.valueOf(amount) + 0;
		}
		else
		{
			this.amount = String.valueOf(amount);
		}
	}

	public Unit getCurrency() {
		return currency;
	}

	public void setCurrency(Unit currency) {
		this.currency = currency;
	}
	
	/**
	 * Get the Amount as a double value
	 */
	public double getDoubleAmount()
	{
		// Throws NumberFormatException when the stored text is not a number and
		// NullPointerException when it is null.
		return Double.valueOf(amount);
	}
}

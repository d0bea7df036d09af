/*
 * Holds the low and high current and original prices of an item, together with the price text they
 * came from. equals compares all five fields null-safely and delegates to Price.equals. Two ranges
 * are equal when each field is null in both or equal as text and currency.
 */
package com.welvotia.util.containers;

import java.io.Serializable;

public class PriceRange implements Serializable
{
	private static final long serialVersionUID = -6335432963513338827L;
	
	private Price loPrice;
	private Price hiPrice;
	private Price loOriginalPrice;
	private Price hiOriginalPrice;
	private String priceStr;
	
	/**
	 * Arguments go original low, original high, low, high, then text, which differs from the field
	 * order above, so check positions when calling.
	 */
	public PriceRange(Price loOriginalPrice, Price hiOriginalPrice, Price loPrice, 
						Price hiPrice, String priceStr)
	{
		this.hiOriginalPrice = hiOriginalPrice;
		this.hiPrice = hiPrice;
		this.loOriginalPrice = loOriginalPrice;
		this.loPrice = loPrice;
		this.priceStr = priceStr;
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
            
            // A null argument passes this cast and fails at getPriceStr, a non-PriceRange fails
            // the cast, and the catch returns false for both.
            PriceRange pr = (PriceRange) obj;
            
            // Each block stops at the first differing field: ranges with text "5-10" on one side
            // and null on the other return false here without checking any prices.
            if (this.getPriceStr() == null) {
            	if (pr.getPriceStr() != null) {
            		return false;
            	}
            }
            else if (!this.getPriceStr().equals(pr.getPriceStr())) {
            	return false;
            }
            
            if (this.getHiOriginalPrice() == null) {
            	if (pr.getHiOriginalPrice() != null) {
            		return false;
            	}
            }
            else if (!this.getHiOriginalPrice().equals(pr.getHiOriginalPrice())) {
            	return false;
            }
            
			if (this.getLoOriginalPrice() == null) {
				if (pr.getLoOriginalPrice() != null) {
					return false;
				}
			}
			else if (!this.getLoOriginalPrice().equals(pr.getLoOriginalPrice())) {
				return false;
			}
            
            if (this.getHiPrice() == null) {
            	if (pr.getHiPrice() != null) {
            		return false;
            	}
            }
            else if (!this.getHiPrice().equals(pr.getHiPrice())) {
            	return false;
            }
            
 			if (this.getLoPrice() == null) {
 				if (pr.getLoPrice() != null) {
 					return false;
 				}
 			}
			else if (!this.getLoPrice().equals(pr.getLoPrice())) {
				return false;
			}

        }
        catch (Exception e)
        {
            return false;
        }
		return true;
    }	


	public String getPriceStr() {
		return priceStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public Price getLoPrice() {
		return loPrice;
	}

	public void setLoPrice(Price loPrice) {
		this.loPrice = loPrice;
	}

	public Price getHiPrice() {
		return hiPrice;
	}

	public void setHiPrice(Price hiPrice) {
		this.hiPrice = hiPrice;
	}

	public Price getLoOriginalPrice() {
		return loOriginalPrice;
	}

	public void setLoOriginalPrice(Price loOriginalPrice) {
		this.loOriginalPrice = loOriginalPrice;
	}

	public Price getHiOriginalPrice() {
		return hiOriginalPrice;
	}

	public void setHiOriginalPrice(Price hiOriginalPrice) {
		this.hiOriginalPrice = hiOriginalPrice;
	}

	@Override
	public int hashCode()
	{
		// A constant hash stays consistent with equals whatever fields it compares, since equal
		// ranges always get the same value; every PriceRange lands in one hash bucket.
		return 1;
	}
}

/*
 * Pairs an Affiliate with the URL its call to action opens; it has no equals or hashCode of its
 * own, so two actions are equal only when they are the same object.
 */
package com.welvotia.util.containers;

public class AffiliateAction {

    private Affiliate affiliate;
    
    private String callToActionURL;
    
    public AffiliateAction(Affiliate affiliate, String callToActionURL) {
        this.affiliate = affiliate;
        this.callToActionURL = callToActionURL;
    }
    
    public String getCallToActionURL() {
        return callToActionURL;
    }

    public void setCallToActionURL(String callToActionURL) {
        this.callToActionURL = callToActionURL;
    }

    public Affiliate getAffiliate() {
        return affiliate;
    }

    public void setAffiliate(Affiliate affiliate) {
        this.affiliate = affiliate;
    }
}

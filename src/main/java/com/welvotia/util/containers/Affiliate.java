/*
 * Holds an affiliate's numeric id, name and call-to-action label; identity rests on the id alone.
 */
package com.welvotia.util.containers;

public class Affiliate {

    private int affiliateId;
    
    private String affiliateName;
    
    private String callToActionLabel;
    
    public Affiliate(int affiliateId, String affiliateName, String callToActionLabel) {
        this.affiliateId = affiliateId;
        this.affiliateName = affiliateName;
        this.callToActionLabel = callToActionLabel;
    }
    
    /**
     * Leaves name and label null, which is enough for equals and hashCode lookups.
     */
    public Affiliate(int affiliateId) {
        this.affiliateId = affiliateId;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Name and label are ignored, so two affiliates with the same id are equal even if their
        // text differs; null or another type gives false.
        return (obj instanceof Affiliate && affiliateId == ((Affiliate)obj).affiliateId);
    }
    
    @Override
    public int hashCode() {
        return affiliateId;
    }

    public int getAffiliateId() {
        return affiliateId;
    }

    /**
     * Changing the id changes hashCode, so an affiliate already used as a hash set entry or map
     * key can no longer be found there.
     */
    public void setAffiliateId(int affiliateId) {
        this.affiliateId = affiliateId;
    }

    public String getAffiliateName() {
        return affiliateName;
    }

    public void setAffiliateName(String affiliateName) {
        this.affiliateName = affiliateName;
    }

    public String getCallToActionLabel() {
        return callToActionLabel;
    }

    public void setCallToActionLabel(String callToActionLabel) {
        this.callToActionLabel = callToActionLabel;
    }
}

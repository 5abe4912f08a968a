// Stands in for the attribution SDK's attribution: where the install came from.
package com.adjust.sdk;

/**
 * Adjust's attribution also has trackerToken, trackerName, clickLabel and cost fields.
 */
public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String fbInstallReferrer;

    static AdjustAttribution organic() {
        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        organic.campaign = "";
        organic.adgroup = "";
        organic.creative = "";
        return organic;
    }

    @Override
    public String toString() {
        return "network=" + network + " campaign=" + campaign + " adgroup=" + adgroup
                + " creative=" + creative + " fbInstallReferrer=" + fbInstallReferrer;
    }
}

package lib.ads.sdk.omsdk.model.session;

/** What an OM session is opened with: the ad's verification vendor, script URL and parameters. */
public class AdSessionRequest {
    private String vendorKey = "";
    private String verifyUrl = "";
    private String verificationParameters = "";

    public String getVendorKey() { return vendorKey; }
    public void setVendorKey(String vendorKey) { this.vendorKey = vendorKey; }
    public String getVerifyUrl() { return verifyUrl; }
    public void setVerifyUrl(String verifyUrl) { this.verifyUrl = verifyUrl; }
    public String getVerificationParameters() { return verificationParameters; }
    public void setVerificationParameters(String verificationParameters) { this.verificationParameters = verificationParameters; }
}

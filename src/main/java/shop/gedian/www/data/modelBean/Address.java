/*
 * Holds one address as a plain mutable object. Each setter stores its value as given, without
 * checks or normalization.
 */
package shop.gedian.www.data.modelBean;

/** A stored address: coordinates, address line, detail, province (p), city (q), district (r). */
public class Address {
    /**
     * Coordinates default to 0.0, so an address whose setters never ran reads as 0,0 rather than
     * as missing.
     */
    private double lat;
    private double lng;
    /**
     * The text fields stay null until set.
     */
    private String address;
    private String addressInfo;
    private String p;
    private String q;
    private String r;

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAddressInfo() { return addressInfo; }
    public void setAddressInfo(String addressInfo) { this.addressInfo = addressInfo; }
    public String getP() { return p; }
    public void setP(String p) { this.p = p; }
    public String getQ() { return q; }
    public void setQ(String q) { this.q = q; }
    public String getR() { return r; }
    public void setR(String r) { this.r = r; }
}

// Stand-in for AMap search's RegeocodeAddress: the address the reverse geocoder gives a point (all
// fields empty where no registered place lies within the query's radius).
package com.amap.api.services.geocoder;

import com.amap.api.services.server.PlaceServer;

/**
 * Only ten address fields are kept; the SDK's RegeocodeAddress also lists roads, crossroads, POIs
 * and AOIs near the point.
 */
public class RegeocodeAddress {
    private String formatAddress = "";
    private String country = "";
    private String countryCode = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String township = "";
    private String towncode = "";

    RegeocodeAddress(PlaceServer.Place place) {
        if (place != null) {
            formatAddress = place.formatAddress;
            country = place.country;
            countryCode = place.countryCode;
            province = place.province;
            city = place.city;
            cityCode = place.cityCode;
            district = place.district;
            adCode = place.adCode;
            township = place.township;
            towncode = place.towncode;
        }
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTownship() {
        return township;
    }

    public String getTowncode() {
        return towncode;
    }
}

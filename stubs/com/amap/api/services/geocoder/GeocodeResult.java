// Stand-in for AMap search's GeocodeResult (address to point), which the program never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

package ralvelor.com.unicdesign.net.BaiduApi;

/**
 * One place of Baidu's place search (name, address, location) or geocoder (name, addr, point with
 * x = longitude and y = latitude).
 */
public class POI {
    public String name;
    public String addr;
    public String address;
    public Location location;
    public Point point;

    public static class Location {
        public double lat;
        public double lng;
    }

    public static class Point {
        public double x;
        public double y;
    }
}

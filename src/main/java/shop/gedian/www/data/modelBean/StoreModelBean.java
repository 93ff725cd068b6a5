/*
 * Holds the store list for a map screen as a three-level bean tree: the outer data object wraps a
 * count and a list of store entries, each with coordinates and display text. The two outer levels
 * offer only getters; the store entries also offer setters for every field but the detail URL.
 */
package shop.gedian.www.data.modelBean;

import java.util.List;

/** Stores shown on the map: data.count and data.data[{lat,lng,name,address,picture,detailUrl}]. */
public class StoreModelBean {
    private DataBeanX data;

    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        /**
         * The count is kept as given and is not checked against the size of the list beside it.
         */
        private int count;
        private List<DataBean> data;

        public int getCount() { return count; }
        public List<DataBean> getData() { return data; }

        public static class DataBean {
            /**
             * Coordinates are primitive doubles, so an entry whose lat or lng was never set reads
             * 0.0 rather than null.
             */
            private double lat;
            private double lng;
            private String name;
            private String address;
            private String picture;
            private String detailUrl;

            public double getLat() { return lat; }
            public void setLat(double lat) { this.lat = lat; }
            public double getLng() { return lng; }
            public void setLng(double lng) { this.lng = lng; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public String getPicture() { return picture; }
            public void setPicture(String picture) { this.picture = picture; }
            public String getDetailUrl() { return detailUrl; }
        }
    }
}

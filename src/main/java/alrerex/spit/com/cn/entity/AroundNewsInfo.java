/*
 * Holds one news item with its title, summary, picture, id, date, type and distance, plus
 * latitude, longitude and grid index for showing it on a map; every field is a String kept as
 * passed.
 */
package alrerex.spit.com.cn.entity;

/** News item near a place, for the news list and map. */
public class AroundNewsInfo {

    private String date;
    private String dataType;
    /**
     * Distance is text, not a number; it is not converted or checked here.
     */
    private String distance;
    private String gridIndex;
    /**
     * Latitude and longitude stay strings, so map code must parse them and handle null or bad
     * values.
     */
    private String lat;
    private String lng;
    private String newsid;
    private String pic;
    private String summary;
    private String title;

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public void setGridIndex(String gridIndex) {
        this.gridIndex = gridIndex;
    }
    public String getLat() {
        return lat;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }
    public String getLng() {
        return lng;
    }
    public void setLng(String lng) {
        this.lng = lng;
    }
    public String getNewsid() {
        return newsid;
    }
    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}

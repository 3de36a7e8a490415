/*
 * Gson-mapped news list reply: a total count plus rows of NewsBean items, each with text, dates,
 * flags, counters and ids. Both classes implement Serializable, and Gson fills fields directly by
 * reflection, so getter and setter names such as isIsTop play no part in parsing; only the
 * @SerializedName values decide which JSON key feeds which field.
 */
package com.syvanix.oa.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsResponse implements Serializable {

    /**
     * Read separately from rows, so nothing here makes it equal rows.size().
     */
    @SerializedName("total")
    private int total;
    /**
     * Null when the reply has no rows key; an empty array gives an empty list.
     */
    @SerializedName("rows")
    private List<NewsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NewsBean> getRows() {
        return rows;
    }

    public void setRows(List<NewsBean> rows) {
        this.rows = rows;
    }

    /**
     * Java serialization of a whole response also needs the List implementation Gson chose to be
     * Serializable, as ArrayList is.
     */
    public static class NewsBean implements Serializable {

        /**
         * Absent boolean keys read as false, since primitive fields keep their default.
         */
        @SerializedName("isDisabled")
        private boolean isDisabled;
        @SerializedName("isTop")
        private boolean isTop;
        /**
         * content and summary are separate keys; neither is derived from the other here.
         */
        @SerializedName("content")
        private String content;
        @SerializedName("isNewsphoto")
        private boolean isNewsphoto;
        /**
         * Dates stay as raw strings; no format is parsed or checked.
         */
        @SerializedName("expiryDate")
        private String expiryDate;
        @SerializedName("thumbnailUrl")
        private String thumbnailUrl;
        @SerializedName("author")
        private String author;
        @SerializedName("releaseDate")
        private String releaseDate;
        @SerializedName("origin")
        private String origin;
        /**
         * Counters and ids are primitive ints, so a missing key reads as 0 and cannot be told
         * apart from a real 0.
         */
        @SerializedName("likeCountNum")
        private int likeCountNum;
        @SerializedName("informationId")
        private int informationId;
        @SerializedName("title")
        private String title;
        /**
         * The annotation value must match the server key character for character, so renaming the
         * Java field is harmless but editing the annotation changes which key is read.
         */
        @SerializedName("commenCountNum")
        private int commenCountNum;
        @SerializedName("channelId")
        private int channelId;
        @SerializedName("unid")
        private int unid;
        @SerializedName("summary")
        private String summary;
        @SerializedName("channelName")
        private String channelName;

        /**
         * Plain accessors with no conversion; String getters return null when the key was absent.
         */
        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getUnid() {
            return unid;
        }

        public void setUnid(int unid) {
            this.unid = unid;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public int getInformationId() {
            return informationId;
        }

        public void setInformationId(int informationId) {
            this.informationId = informationId;
        }

        public int getCommenCountNum() {
            return commenCountNum;
        }

        public void setCommenCountNum(int commenCountNum) {
            this.commenCountNum = commenCountNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Named isIsNewsphoto because the field itself starts with is; callers use this name, Gson
         * does not.
         */
        public boolean isIsNewsphoto() {
            return isNewsphoto;
        }

        public void setIsNewsphoto(boolean isNewsphoto) {
            this.isNewsphoto = isNewsphoto;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public int getLikeCountNum() {
            return likeCountNum;
        }

        public void setLikeCountNum(int likeCountNum) {
            this.likeCountNum = likeCountNum;
        }

        public boolean isIsTop() {
            return isTop;
        }

        public void setIsTop(boolean isTop) {
            this.isTop = isTop;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public boolean isIsDisabled() {
            return isDisabled;
        }

        public void setIsDisabled(boolean isDisabled) {
            this.isDisabled = isDisabled;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }


    }
}

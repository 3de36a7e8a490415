/*
 * Gson-mapped reply holding an error number, a log id, a field count, and a nested words_result
 * object whose upper-case keys such as NAME, TEL and EMAIL each hold a list of strings. The outer
 * bean and WordsResultBean have only plain accessors and toString, so any checking of errno or of
 * missing lists falls to the caller.
 */
package com.syvanix.oa.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VCardResultBean {

    /**
     * Stays null when the reply has no words_result key, so check it before reading any list.
     */
    @SerializedName("words_result")
    private WordsResultBean wordsResult;
    /**
     * Kept as text, so comparisons against it must be string comparisons, not numeric ones.
     */
    @SerializedName("errno")
    private String errno;
    /**
     * Primitive int, so an absent key reads as 0 rather than null.
     */
    @SerializedName("words_result_num")
    private int wordsResultNum;
    @SerializedName("logid")
    private String logid;

    public WordsResultBean getWordsResult() {
        return wordsResult;
    }

    public void setWordsResult(WordsResultBean wordsResult) {
        this.wordsResult = wordsResult;
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public int getWordsResultNum() {
        return wordsResultNum;
    }

    public void setWordsResultNum(int wordsResultNum) {
        this.wordsResultNum = wordsResultNum;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    /**
     * Nests WordsResultBean.toString, so one log line shows every list.
     */
    @Override
    public String toString() {
        return "VCardResultBean{" +
                "wordsResult=" + wordsResult +
                ", errno='" + errno + '\'' +
                ", wordsResultNum=" + wordsResultNum +
                ", logid='" + logid + '\'' +
                '}';
    }

    /**
     * Each key maps to a list because the JSON value is an array; a key left out of the reply
     * leaves its list null, and its getter then returns null.
     */
    public static class WordsResultBean {

        @SerializedName("PC")
        private List<String> PC;

        @SerializedName("TEL")
        private List<String> TEL;
        @SerializedName("MOBILE")
        private List<String> MOBILE;
        @SerializedName("FAX")
        private List<String> FAX;
        @SerializedName("URL")
        private List<String> URL;
        @SerializedName("ADDR")
        private List<String> ADDR;
        @SerializedName("NAME")
        private List<String> NAME;
        @SerializedName("EMAIL")
        private List<String> EMAIL;
        @SerializedName("COMPANY")
        private List<String> COMPANY;

        /**
         * Getters hand out the stored list itself, so a caller that edits it changes this bean as
         * well.
         */
        public List<String> getPC() {
            return PC;
        }

        /**
         * Setters keep the given reference; passing null clears the field.
         */
        public void setPC(List<String> PC) {
            this.PC = PC;
        }

        public List<String> getTEL() {
            return TEL;
        }

        public void setTEL(List<String> TEL) {
            this.TEL = TEL;
        }

        public List<String> getMOBILE() {
            return MOBILE;
        }

        public void setMOBILE(List<String> MOBILE) {
            this.MOBILE = MOBILE;
        }

        public List<String> getFAX() {
            return FAX;
        }

        public void setFAX(List<String> FAX) {
            this.FAX = FAX;
        }

        public List<String> getURL() {
            return URL;
        }

        public void setURL(List<String> URL) {
            this.URL = URL;
        }

        public List<String> getADDR() {
            return ADDR;
        }

        public void setADDR(List<String> ADDR) {
            this.ADDR = ADDR;
        }

        public List<String> getNAME() {
            return NAME;
        }

        public void setNAME(List<String> NAME) {
            this.NAME = NAME;
        }

        public List<String> getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(List<String> EMAIL) {
            this.EMAIL = EMAIL;
        }

        public List<String> getCOMPANY() {
            return COMPANY;
        }

        public void setCOMPANY(List<String> COMPANY) {
            this.COMPANY = COMPANY;
        }

        /**
         * Null lists print as null and filled ones as [a, b], so an absent key and an empty array
         * look different here.
         */
        @Override
        public String toString() {
            return "WordsResultBean{" +
                    "PC=" + PC +
                    ", TEL=" + TEL +
                    ", MOBILE=" + MOBILE +
                    ", FAX=" + FAX +
                    ", URL=" + URL +
                    ", ADDR=" + ADDR +
                    ", NAME=" + NAME +
                    ", EMAIL=" + EMAIL +
                    ", COMPANY=" + COMPANY +
                    '}';
        }
    }
}

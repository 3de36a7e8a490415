package com.ralvelor.face.model;

/**
 * A face service answer, kept as its JSON text.
 */
public class ResponseResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}

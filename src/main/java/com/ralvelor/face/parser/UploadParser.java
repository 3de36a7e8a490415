/*
 * Reads the integer ret field from an upload response.
 */
package com.ralvelor.face.parser;

import com.ralvelor.face.exception.FaceError;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParser implements Parser<Integer> {

    @Override
    public Integer parse(String json) throws FaceError {
        // -1 means the text was not valid JSON; a valid object that lacks ret gives 0 from optInt.
        int ret = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            ret = jsonObject.optInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}

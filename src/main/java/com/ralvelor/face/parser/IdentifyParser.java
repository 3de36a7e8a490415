/*
 * Extracts the first identify match from a response into a FaceModel, reading only the first entry
 * of result and its first score, plus the liveness value from ext_info.
 */
package com.ralvelor.face.parser;

import com.ralvelor.face.exception.FaceError;
import com.ralvelor.face.model.FaceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyParser implements Parser<FaceModel> {

    @Override
    public FaceModel parse(String response) throws FaceError {
        // a partially filled model is still returned if parsing fails midway
        FaceModel faceModel = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            // Without a result array the method returns null, and liveness is skipped as well.
            if (jsonArray != null) {

                faceModel = new FaceModel();
                // An empty result array throws here, so an empty model comes back rather than
                // null.
                JSONObject obj = jsonArray.getJSONObject(0);
                faceModel.setUid(obj.getString("uid"));
                JSONArray scoreArray = obj.optJSONArray("scores");
                if (scoreArray != null) {
                    faceModel.setScore(scoreArray.getDouble(0));
                }
                // group_id and user_info are required; if either is missing, parsing stops with
                // the fields read before it kept.
                faceModel.setGroupID(obj.getString("group_id"));
                faceModel.setUserInfo(obj.getString("user_info"));
            }

            JSONObject extInfo = jsonObject.optJSONObject("ext_info");
            if (extInfo != null && faceModel != null) {
                faceModel.setFaceliveness(extInfo.optDouble("faceliveness"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return faceModel;
    }
}

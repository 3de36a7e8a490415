package com.ralvelor.face;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ljy.devring.DevRing;
import com.ralvelor.face.exception.FaceError;
import com.ralvelor.face.model.AccessToken;
import com.ralvelor.face.model.FaceModel;
import com.ralvelor.face.model.RegResult;
import com.ralvelor.face.parser.AccessTokenParser;
import com.ralvelor.face.parser.IdentifyParser;
import com.ralvelor.face.parser.Parser;
import com.ralvelor.face.utils.OnResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The face web API (host Domain-Name baiduopenapi): access token, register/update a user's face,
 * the user's face list, delete a face and identify a face in the group. Requests after the token
 * carry it as access_token.
 */
public class APIService {

    interface FaceApi {
        @Headers("Domain-Name: baiduopenapi")
        @POST("oauth/2.0/token")
        Call<ResponseBody> token(@Query("grant_type") String grantType, @Query("client_id") String clientId,
                                 @Query("client_secret") String clientSecret);

        @Headers("Domain-Name: baiduopenapi")
        @POST("rest/2.0/face/v3/faceset/user/{op}")
        Call<ResponseBody> user(@Path("op") String op, @Query("access_token") String token, @Body Map<String, String> body);

        @Headers("Domain-Name: baiduopenapi")
        @POST("rest/2.0/face/v3/faceset/face/{op}")
        Call<ResponseBody> face(@Path("op") String op, @Query("access_token") String token, @Body Map<String, String> body);

        @Headers("Domain-Name: baiduopenapi")
        @FormUrlEncoded
        @POST("rest/2.0/face/v2/identify")
        Call<ResponseBody> identify(@Query("access_token") String token, @Field("group_id") String groupId,
                                    @Field("images") String images, @Field("ext_fields") String extFields,
                                    @Field("user_top_num") int userTopNum);
    }

    private static APIService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String accessToken;

    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    private FaceApi api() {
        return DevRing.httpManager().getService(FaceApi.class);
    }

    /**
     * Asks for a token with the application's key pair and keeps it for the later requests.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, String ak, String sk) {
        request(() -> api().token("client_credentials", ak, sk), new AccessTokenParser(), new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                accessToken = result.getAccessToken();
                listener.onResult(result);
            }

            @Override
            public void onError(FaceError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Registers (or, with update, replaces) the user's face with the picture in file.
     */
    public void reg(OnResultListener<RegResult> listener, File file, String uid, String username, boolean update) {
        Map<String, String> body;
        try {
            body = imageBody(file);
        } catch (IOException e) {
            listener.onError(new FaceError(-1, "文件读取失败", e));
            return;
        }
        body.put("group_id", Config.groupID);
        body.put("user_id", uid);
        body.put("user_info", username);
        request(() -> api().user(update ? "update" : "add", accessToken, body), json -> {
            RegResult result = new RegResult();
            result.setJsonRes(json);
            return result;
        }, listener);
    }

    /**
     * Looks the face in file up in groupId; the listener gets the best match (null when the group
     * has none).
     */
    public void identify(OnResultListener<FaceModel> listener, File file, String groupId) {
        String image;
        try {
            image = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            listener.onError(new FaceError(-1, "文件读取失败", e));
            return;
        }
        request(() -> api().identify(accessToken, groupId, image, "faceliveness", 1), new IdentifyParser(), listener);
    }

    /**
     * The faces of a user in groupId, as the service's JSON (blocking).
     */
    public String getUserFaceList(String uid, String groupId) {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", uid);
        body.put("group_id", groupId);
        return execute(api().face("getlist", accessToken, body));
    }

    /**
     * Deletes one face of a user, answering the service's JSON (blocking).
     */
    public String deleteUserFace(String uid, String groupId, String faceToken) {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", uid);
        body.put("group_id", groupId);
        body.put("face_token", faceToken);
        return execute(api().face("delete", accessToken, body));
    }

    private static Map<String, String> imageBody(File file) throws IOException {
        Map<String, String> body = new HashMap<>();
        body.put("image", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        body.put("image_type", "BASE64");
        body.put("liveness_control", "NORMAL");
        return body;
    }

    private static String execute(Call<ResponseBody> call) {
        try {
            ResponseBody body = call.execute().body();
            return body == null ? null : body.string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private interface CallFactory {
        Call<ResponseBody> create();
    }

    /**
     * Runs the request off the main thread and answers on it: the parsed result, or an error for
     * a failed request or an answer with a non-zero error_code or an error.
     */
    private <T> void request(CallFactory factory, Parser<T> parser, OnResultListener<T> listener) {
        new Thread(() -> {
            try {
                String json = execute(factory.create());
                if (json == null) {
                    throw new FaceError(-1, "网络请求失败", null);
                }
                JSONObject object = new JSONObject(json);
                int errorCode = object.optInt("error_code");
                if (errorCode != 0) {
                    throw new FaceError(errorCode, object.optString("error_msg"), null);
                }
                if (object.has("error")) {
                    throw new FaceError(-1, object.optString("error_description"), null);
                }
                T result = parser.parse(json);
                handler.post(() -> listener.onResult(result));
            } catch (FaceError e) {
                handler.post(() -> listener.onError(e));
            } catch (JSONException e) {
                handler.post(() -> listener.onError(new FaceError(11000, "Json parse error", e)));
            }
        }).start();
    }
}

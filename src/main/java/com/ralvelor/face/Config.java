package com.ralvelor.face;

/**
 * Face service settings: the application's key pair and the face group of this app's users.
 */
public class Config {

    public static String apiKey = "YOUR_FACE_API_KEY";

    public static String secretKey = "YOUR_FACE_SECRET_KEY";

    public static String groupID = "ralvelor_oa";
}

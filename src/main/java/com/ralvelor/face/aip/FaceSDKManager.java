package com.ralvelor.face.aip;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the face tracker whose settings the detection screens apply to the pictures they take.
 */
public class FaceSDKManager {

    private static FaceSDKManager instance;
    private final FaceTracker faceTracker = new FaceTracker();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public FaceTracker getFaceTracker(Context context) {
        return faceTracker;
    }

    /**
     * Stand-in for the face SDK's tracker (a native detection engine, not served here): it keeps
     * the capture settings and checks a picture against the size and quality ones; the pose and
     * liveness settings are kept for the service, which judges those.
     */
    public static class FaceTracker {
        private int minFaceSize;
        private boolean checkQuality;
        private int[] eulurAngleThr = new int[3];
        private boolean verifyLive;

        public void set_min_face_size(int minFaceSize) {
            this.minFaceSize = minFaceSize;
        }

        public void set_isCheckQuality(boolean checkQuality) {
            this.checkQuality = checkQuality;
        }

        public void set_eulur_angle_thr(int yaw, int pitch, int roll) {
            eulurAngleThr = new int[]{yaw, pitch, roll};
        }

        public void set_isVerifyLive(boolean verifyLive) {
            this.verifyLive = verifyLive;
        }

        /**
         * null when the picture may be sent, else the tip to show: smaller than the minimum face
         * size, or (with the quality check) one flat colour with nothing in it.
         */
        public String check(Bitmap picture) {
            if (Math.min(picture.getWidth(), picture.getHeight()) < minFaceSize) {
                return "请靠近一点";
            }
            if (checkQuality) {
                int first = picture.getPixel(0, 0);
                for (int y = 0; y < picture.getHeight(); y += 8) {
                    for (int x = 0; x < picture.getWidth(); x += 8) {
                        if (picture.getPixel(x, y) != first) {
                            return null;
                        }
                    }
                }
                return "未检测到人脸";
            }
            return null;
        }
    }
}

/*
 * Holds one face entry as Gson maps it from JSON: the ctime value and the face token, read and
 * written through plain getters and setters.
 */
package com.ralvelor.face.model;

import com.google.gson.annotations.SerializedName;

public class FaceBean {

      @SerializedName("ctime")
      private String ctime;
      @SerializedName("face_token")
      private String faceToken;

      public String getCtime() {
            return ctime;
      }

      public void setCtime(String ctime) {
            this.ctime = ctime;
      }

      public String getFaceToken() {
            return faceToken;
      }

      public void setFaceToken(String faceToken) {
            this.faceToken = faceToken;
      }
}

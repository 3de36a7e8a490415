/*
 * Wraps Module, the description of one H5 app page that is passed between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must handle id, name, webUrl, content and imgUrl in the
 * same order, because a Parcel is read back by position. CREATOR is the hook Android uses to
 * rebuild the object on the receiving side.
 */
package com.syvanix.oa.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * H5 应用模块：H5 容器页面打开的页面（extra "H5Module"）。
 */
public class H5ModuleResponse {

    public static class Module implements Parcelable {
        private String id;
        private String name;
        private String webUrl;
        private String content;
        private String imgUrl;

        /**
         * Empty constructor for code that fills a Module through setters.
         */
        public Module() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them, so adding a field means
         * updating both methods together.
         */
        protected Module(Parcel in) {
            id = in.readString();
            name = in.readString();
            webUrl = in.readString();
            content = in.readString();
            imgUrl = in.readString();
        }

        public static final Creator<Module> CREATOR = new Creator<Module>() {
            @Override
            public Module createFromParcel(Parcel in) {
                return new Module(in);
            }

            @Override
            public Module[] newArray(int size) {
                return new Module[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags apply.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(webUrl);
            dest.writeString(content);
            dest.writeString(imgUrl);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}

/*
 * Describes a request's payload as file parts, string fields and a JSON body.
 */
package com.ralvelor.face.model;

import java.io.File;
import java.util.Map;

public interface RequestParams {
    Map<String, File> getFileParams();

    Map<String, String> getStringParams();

    String getJsonParams();
}

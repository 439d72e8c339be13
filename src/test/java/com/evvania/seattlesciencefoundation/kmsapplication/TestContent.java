/*
 * Gives a test the KMS instance pointed at the server.json content, or at a temporary copy of it
 * whose "config" object has the given keys set, so the original file is never changed.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evvania.kaltura.kmssdk.KMS;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Points the SDK at the server content, or at a copy whose config has other values
 * (key, value, key, value...).
 */
public class TestContent {
    public static final String PATH = "stubs/kmssdk/server.json";

    /**
     * Arguments are read in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
     * at the last key, and a key that is not a String throws ClassCastException. For example,
     * use("fiveStarRatingEnabled", true) writes a copy whose config has that key set to true.
     */
    public static KMS use(Object... configValues) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = new File(PATH).getAbsolutePath();
        if (configValues.length > 0) {
            JSONObject content = new JSONObject(new String(Files.readAllBytes(new File(url).toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < configValues.length; i += 2) {
                content.getJSONObject("config").put((String) configValues[i], configValues[i + 1]);
            }
            // Each call that passes values writes a new temporary file, kept until the JVM exits,
            // and the instance URL is switched to that copy.
            File copy = File.createTempFile("server", ".json");
            copy.deleteOnExit();
            Files.write(copy.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
            url = copy.getAbsolutePath();
        }
        KMS kms = KMS.getInstance(context);
        kms.setKmsInstanceUrl(url);
        return kms;
    }
}

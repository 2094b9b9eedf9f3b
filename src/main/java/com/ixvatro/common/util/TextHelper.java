package com.ixvatro.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.ixvatro.common.http.HttpRequest;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TextHelper {

    /**
     * @return the raw resource as UTF-8 text, or null when there is no such resource.
     */
    public static String loadResToString(int resId, Context context) {
        // try-with-resources closes the raw stream. A read error inside readStreamToArray gives
        // the bytes read so far, not null.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return new String(HttpRequest.readStreamToArray(in), StandardCharsets.UTF_8);
        } catch (Resources.NotFoundException | java.io.IOException e) {
            return null;
        }
    }
}

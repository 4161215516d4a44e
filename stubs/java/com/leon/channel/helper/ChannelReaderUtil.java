/*
 * Stand-in for the channel reader (com.leon.channel), which no reachable registry serves: the
 * distribution channel is the ZIP comment of the app's APK; null when there is none.
 */
package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Stand-in for the app's method channels to its Flutter module (see FlutterBridge): the Flutter
 * engine is not rebuilt, so no Dart side runs. The channel binds the editor's handler, keeps the
 * page data it is given, and a method sent to Flutter reaches nothing and gets no answer.
 */
package com.app.utils.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class FlutterChannelManager {
    private static FlutterChannelManager instance;
    private final Map<String, Channel> channels = new HashMap<>();
    private Map<String, Object> previousPageData = new HashMap<>();
    private MethodChannel.MethodCallHandler handler;

    public FlutterChannelManager(Context context) {
    }

    public static synchronized FlutterChannelManager getInstance() {
        if (instance == null) {
            instance = new FlutterChannelManager(null);
        }
        return instance;
    }

    /** The data of the page that opens the Flutter view (book, chapter, draft or not). */
    public void setPreviousPageData(Map<String, Object> data) {
        previousPageData = data;
    }

    /** The Flutter page's data that the opening intent carries under FLUTTER_MAIN_KEY. */
    public void restoreFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra("FLUTTER_MAIN_KEY")) {
            previousPageData.put("FLUTTER_MAIN_KEY", intent.getBundleExtra("FLUTTER_MAIN_KEY"));
        }
    }

    /** Calls from Flutter go to the handler; with no Dart side none arrive. */
    public void bindMethodChannel(FlutterEngine engine, WeakReference<Activity> activity, MethodChannel.MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeFlutterMethod(String method, Map<String, ?> arguments) {
    }

    public void invokeFlutterMethodWithCallback(String method, Map<String, ?> arguments, FlutterCallback callback) {
    }

    public Channel getChannel(String id) {
        Channel channel = channels.get(id);
        if (channel == null) {
            channel = new Channel();
            channels.put(id, channel);
        }
        return channel;
    }

    /** A named value channel: the last value set stays for the Flutter side to read. */
    public static class Channel {
        private Object value;

        public void setValue(Object value) {
            this.value = value;
        }
    }
}

/* Stand-in for the Flutter embedding, which no registry serves: the side panels that Flutter draws are not rebuilt, so the engine runs no Dart and the view draws nothing. Only the members that the app calls. */
package io.flutter.plugin.common;

public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}

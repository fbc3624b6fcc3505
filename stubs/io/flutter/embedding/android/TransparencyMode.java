/* Stand-in for the Flutter embedding, which no registry serves: the side panels that Flutter draws are not rebuilt, so the engine runs no Dart and the view draws nothing. Only the members that the app calls. */
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}

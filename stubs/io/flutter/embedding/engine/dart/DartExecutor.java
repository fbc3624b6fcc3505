/* Stand-in for the Flutter embedding, which no registry serves: the side panels that Flutter draws are not rebuilt, so the engine runs no Dart and the view draws nothing. Only the members that the app calls. */
package io.flutter.embedding.engine.dart;

public class DartExecutor {
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}

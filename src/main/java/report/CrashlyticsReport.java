/*
 * Nested holder types for the parts of a crash report. Only ProcessDetails has content, and it is
 * built through its Builder because its constructor is private.
 */
package report;

/** Parts of a crash report. */
public abstract class CrashlyticsReport {

    /**
     * ApplicationExitInfo and the abstract nests have no members here; they only give
     * ProcessDetails its nesting path.
     */
    public static class ApplicationExitInfo {
    }

    public abstract static class Session {
        public abstract static class Application {
            public abstract static class Execution {

                /** One process of the app: name, pid, importance, and whether it is the default one. */
                public static final class ProcessDetails {
                    private final String processName;
                    private final int pid;
                    private final int importance;
                    private final boolean defaultProcess;

                    /**
                     * Copies the builder's fields, so later setter calls on the same builder do
                     * not change this instance.
                     */
                    private ProcessDetails(Builder b) {
                        processName = b.processName;
                        pid = b.pid;
                        importance = b.importance;
                        defaultProcess = b.defaultProcess;
                    }

                    /**
                     * Returns a fresh builder with every field at its default.
                     */
                    public static Builder builder() {
                        return new Builder();
                    }

                    public int getPid() {
                        return pid;
                    }

                    /**
                     * Mutable staging for ProcessDetails. Each setter returns the builder for
                     * chaining, and fields never set reach build() as null, 0 or false.
                     */
                    public static final class Builder {
                        private String processName;
                        private int pid;
                        private int importance;
                        private boolean defaultProcess;

                        public Builder setProcessName(String processName) {
                            this.processName = processName;
                            return this;
                        }

                        public Builder setPid(int pid) {
                            this.pid = pid;
                            return this;
                        }

                        public Builder setImportance(int importance) {
                            this.importance = importance;
                            return this;
                        }

                        public Builder setDefaultProcess(boolean defaultProcess) {
                            this.defaultProcess = defaultProcess;
                            return this;
                        }

                        /**
                         * Each call makes a new instance from the builder's current values, so one
                         * builder can produce several.
                         */
                        public ProcessDetails build() {
                            return new ProcessDetails(this);
                        }
                    }
                }
            }
        }
    }
}

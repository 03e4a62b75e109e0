package com.bradeno.wifetable;

/** Host helpers of the start command and the launch tests, beside {@link Host}. */
final class StartHost {
    private StartHost() {
    }

    /**
     * Retrofit hands enqueue callbacks to the main thread only where the VM names itself Dalvik, as
     * Android's does; the JVM under Robolectric does not, so its platform is picked (once per sandbox,
     * before the app first builds its client) with the name Android gives.
     */
    static void androidVm() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}

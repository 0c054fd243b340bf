package com.zalneren.novelreading;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command (mvn ... exec:exec@start runs this main with the test class path):
 * starts the server stand-in, then runs {@link StartRun} under Robolectric, which launches the app
 * through its manifest and writes a PNG of each screen it reaches to target/screens/.
 */
public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) {
        HostSupport.init();
        int port = HostSupport.startStandIn();
        System.out.println("stand-in server on 127.0.0.1:" + port + " (HTTP proxy for the .example hosts)");
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTestHeader());
            System.out.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "start: done, screens in target/screens/" : "start: failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

/*
 * Runs an interactive console session. main hands the nested Session class to JUnit, so that
 * Robolectric's runner sets up the Android environment, and Session's single test then loops until
 * quit. A daemon thread reads stdin into a queue. On each pass the loop lets the host idle, prints
 * the text screen only when it differs from the last one printed, then takes at most one command
 * and turns it into a field edit and a button click on the activity. The process exits with 0 only
 * when the session ends without a failure.
 */
package com.wo.android.push.demo;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the push demo (DemoActivity) under Robolectric against the push server stand-in at the
 * manifest's addresses, prints its screen whenever it changes and takes the buttons from the
 * console. Not a test: run it with the README's command.
 */
public class PushDemoMain {

    public static void main(String[] args) {
        // Robolectric writes its broadcast tracing to stderr: the console shows only the screen
        PrintStream err = System.err;
        // The original stderr is kept in err so that failures can still be printed after the run.
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) {
            }
        }));
        // JUnitCore is used only to get Robolectric's environment; failures come back in the
        // Result instead of being thrown.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            err.println(failure.getTrace());
        }
        // System.exit ends the JVM whatever threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = android.app.Application.class)
    public static class Session {

        @Test
        public void run() throws Exception {
            final BlockingQueue<String> commands = new LinkedBlockingQueue<String>();
            // Reading runs on its own thread because readLine blocks; the queue lets the session
            // loop poll with a timeout and keep the screen current meanwhile.
            Thread console = new Thread(new Runnable() {
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                        String line;
                        while ((line = in.readLine()) != null) commands.add(line.trim());
                    } catch (Exception ignored) {
                    }
                }
            });
            // Daemon, so a readLine still blocked on input doesn't keep the JVM alive after quit.
            console.setDaemon(true);
            console.start();

            // Passed null where the tests pass a PushServer; this session never reads host.server.
            PushDemoHost host = new PushDemoHost(null);
            DemoActivity activity = host.start();
            System.out.println("Commands: start, stop, set-tag <tag>, delete-tag <tag>, bind-alias <alias>, unbind-alias, quit");
            String shown = "";
            while (true) {
                host.idle();
                String screen = screen(host);
                // The toast is part of the screen string, so a new toast text alone is enough to
                // trigger a reprint.
                if (!screen.equals(shown)) {
                    System.out.println(screen);
                    shown = screen;
                }
                // Waits at most 100 ms, so the screen is rechecked about ten times a second even
                // with no input; blank lines are skipped.
                String command = commands.poll(100, TimeUnit.MILLISECONDS);
                if (command == null || command.isEmpty()) continue;
                // Limit 2 keeps spaces inside the argument: "set-tag my tag" gives arg "my tag",
                // and a bare command gives arg null.
                String[] words = command.split("\\s+", 2);
                String arg = words.length > 1 ? words[1] : null;
                // Only quit leaves the loop, which is what lets host.stop below run.
                if (words[0].equals("quit")) break;
                else if (words[0].equals("start")) click(activity, R.id.button_startup);
                else if (words[0].equals("stop")) click(activity, R.id.button_stop);
                else if (words[0].equals("set-tag")) type(activity, R.id.edit_text_tag, arg, R.id.button_set_tag);
                else if (words[0].equals("delete-tag")) type(activity, R.id.edit_text_tag, arg, R.id.button_delete_tag);
                else if (words[0].equals("bind-alias")) type(activity, R.id.edit_text_alias, arg, R.id.button_bind_alias);
                else if (words[0].equals("unbind-alias")) click(activity, R.id.button_unbind_alias);
                else System.out.println("unknown command: " + command);
            }
            host.stop();
        }

        /**
         * Rebuilt in full on every pass from the current views and the latest toast; the whole
         * string is compared with the one last printed.
         */
        private static String screen(PushDemoHost host) {
            return "+-- WoPush Demo ------------------------------\n"
                    + "| " + host.text(R.id.text_view_sdk_version) + "\n"
                    + "| client id: " + host.text(R.id.text_view_client_id) + "\n"
                    + "| [Start] [Stop]\n"
                    + "| alias: " + host.text(R.id.edit_text_alias) + "  [Bind] [Unbind]\n"
                    + "| tag: " + host.text(R.id.edit_text_tag) + "  [Set tag] [Delete tag]\n"
                    + "| message: " + host.text(R.id.text_view_notification) + "\n"
                    + "| toast: " + (ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast()) + "\n"
                    + "+---------------------------------------------";
        }

        private static void click(DemoActivity activity, int id) {
            activity.findViewById(id).performClick();
        }

        private static void type(DemoActivity activity, int field, String text, int button) {
            // With no argument the field keeps its last text, so "delete-tag" alone deletes the
            // tag typed before.
            if (text != null) ((EditText) activity.findViewById(field)).setText(text);
            click(activity, button);
        }
    }
}

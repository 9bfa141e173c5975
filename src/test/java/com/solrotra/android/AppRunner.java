package com.solrotra.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.MobileServiceStandIn;

/**
 * The app's start (README): starts the stand-in web service on this machine, opens the app in
 * Robolectric from its launcher intent, plays the steps given in -Dsteps (a file, or the steps
 * themselves separated by ';') and prints what each screen shows. Steps:
 * wait SCREEN | type ID TEXT | click ID | touch ID (a finger's tap) | date M/D/YYYY (the open date picker's day) | tap TEXT | row N | menu ID | search TEXT | home | back |
 * later SECONDS | stay SECONDS (real time) | show | pick NAME|EMAIL|PHONE|CITY|STATE (answers the device's contact picker) |
 * relaunch (the system ends the app's task; the launcher opens the app again, its stand-ins kept).
 * -Dphone=true gives the device a dialer, -Dinstaller=PACKAGE the store that installed the app.
 * Surefire runs it only when named (-Dtest=AppRunner); the tests drive the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandInHost.reset();
        MobileServiceStandIn standIn = StandInHost.current();
        System.out.println("Stand-in web service at " + standIn.url());
        AppDriver app = new AppDriver();
        // device() runs DeviceInformation.init again, which turns the check SDK off: only when asked.
        if (System.getProperty("phone") != null || System.getProperty("installer") != null) {
            app.device(Boolean.getBoolean("phone"), System.getProperty("installer"));
        }
        app.launch();
        app.waitFor(System.getProperty("first", "UpgradeNotesActivity").trim());
        show(app);
        for (String step : steps()) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#")) {
                continue;
            }
            System.out.println("> " + step);
            String[] words = step.split("\\s+", 3);
            String argument = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
            if (words[0].equals("wait")) {
                app.waitFor(argument);
            } else if (words[0].equals("type")) {
                app.type(words[1], words.length > 2 ? words[2] : "");
            } else if (words[0].equals("click")) {
                app.click(argument);
            } else if (words[0].equals("touch")) {
                app.touch(argument);
            } else if (words[0].equals("date")) {
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.setTime(new java.text.SimpleDateFormat("M/d/yyyy").parse(argument));
                app.pickDate(day);
            } else if (words[0].equals("tap")) {
                app.clickText(argument);
            } else if (words[0].equals("row")) {
                app.row(Integer.parseInt(argument));
            } else if (words[0].equals("menu")) {
                app.menu(argument);
            } else if (words[0].equals("search")) {
                app.search(argument);
            } else if (words[0].equals("home")) {
                app.home();
            } else if (words[0].equals("later")) {
                app.later(Integer.parseInt(argument));
            } else if (words[0].equals("stay")) {
                // Real time passes with the app running, as the session's token life and renewals count it.
                for (long end = System.currentTimeMillis() + Long.parseLong(argument) * 1000; System.currentTimeMillis() < end; ) {
                    app.settle();
                }
            } else if (words[0].equals("relaunch")) {
                app.endTask();
                app = new AppDriver().launch();
            } else if (words[0].equals("back")) {
                app.back();
            } else if (words[0].equals("pick")) {
                app.pickContact((argument + "|||||").split("\\|", -1));
            } else if (words[0].equals("show")) {
                show(app);
            } else {
                throw new IllegalArgumentException("Unknown step: " + step);
            }
        }
        show(app);
    }

    private static List<String> steps() throws Exception {
        String steps = System.getProperty("steps", "");
        if (!steps.isEmpty() && Files.exists(Paths.get(steps))) {
            return Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
        }
        return Arrays.asList(steps.split(";"));
    }

    private static void show(AppDriver app) {
        System.out.println("=== " + app.describe() + " ===");
        System.out.print(app.screenText());
        for (android.content.Intent outside : app.outsideIntents) {
            System.out.println("[sent to another app] " + outside.getAction() + " " + outside.getData());
        }
        app.outsideIntents.clear();
    }
}

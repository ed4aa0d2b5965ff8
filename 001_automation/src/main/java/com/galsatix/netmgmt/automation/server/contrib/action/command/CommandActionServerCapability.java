/*
 * Runs a configured shell command on the server for a policy action and records the outcome on the
 * AED. executeAction builds the list of runs, fills the template for each run through substitute,
 * and hands each command to run. run starts the process, drains its merged output on a daemon
 * thread and waits up to the timeout, while endOnAbort watches the AED's abort flag from another
 * daemon thread and kills the process tree. Per-target outcomes are stored on each target, and
 * complete stores the AED and notifies the listeners.
 */
package com.galsatix.netmgmt.automation.server.contrib.action.command;

import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * "Execute Command On Server" action: fills the command template and runs it on the server with
 * the system shell, once, or once per target device when so configured (the target's address
 * then fills the address variable). Exit status 0 counts as success.
 */
public class CommandActionServerCapability extends BaseActionServerCapability {

    public static final int TYPE_UID = 3004;
    public static final String TYPE_NAME = "Policy Manager: Execute Command On Server";
    public static final String PROPERTY_KEY = "COMMAND_PROPS";
    public static final String TEMPLATE_KEY = "COMMAND_TEMPLATE";
    public static final String ISSUED_KEY = "COMMAND_ISSUED";
    public static final String PER_TARGET_KEY = "EXECUTE_ONCE_PER_TARGET";

    /** Longest time one command may run. */
    private static final long COMMAND_TIMEOUT_MS = 5 * 60 * 1000L;

    public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException {
        checkType(aed);
        String template = aed.getProperty(PROPERTY_KEY, TEMPLATE_KEY);
        // A blank template fails the action without running anything or touching the targets.
        if (template == null || template.trim().length() == 0) {
            complete(aed, false, 0, "No command configured");
            return;
        }
        boolean perTarget = Boolean.parseBoolean(aed.getProperty(PROPERTY_KEY, PER_TARGET_KEY));
        Collection<ActionTarget> targets = aed.getNonVetoedTargets();
        List<ActionTarget> runs = new ArrayList<ActionTarget>();
        // A null entry stands for a single run without a target, where substitute takes the
        // address from the trigger event; per-target mode with no non-vetoed targets falls back to
        // that single run.
        if (perTarget && targets != null && !targets.isEmpty()) {
            runs.addAll(targets);
        } else {
            runs.add(null);
        }
        int ok = 0;
        StringBuilder issued = new StringBuilder();
        for (ActionTarget target : runs) {
            // Abort is checked only between commands, and the runs left over still count in the
            // denominator below.
            if (aed.getAbortNow()) {
                break;
            }
            String cmd = substitute(template, aed, target);
            // Commands are joined with newlines, so ISSUED_KEY ends up holding every command
            // handed to run, in order.
            if (issued.length() > 0) {
                issued.append('\n');
            }
            issued.append(cmd);
            String details;
            boolean success;
            try {
                Result r = run(cmd, aed);
                success = r.exit == 0;
                details = "Command [" + cmd + "] exited with " + r.exit + (r.output.length() > 0 ? ": " + r.output : "");
            } catch (IOException e) {
                success = false;
                details = "Command [" + cmd + "] could not run: " + e.getMessage();
            } catch (InterruptedException e) {
                // The interrupt flag is set again so code above this call can still see it.
                Thread.currentThread().interrupt();
                success = false;
                details = "Command [" + cmd + "] interrupted";
            }
            if (success) {
                ok++;
            }
            if (target != null) {
                target.setWasExecutionAttempted(true);
                target.setWasExecutionSuccessful(success);
                target.setExecutionDetails(details);
                target.store();
            }
            postActionExecutionEvent(aed, "Policy action [" + aed.getActionName() + "]: " + details);
        }
        aed.setProperty(PROPERTY_KEY, ISSUED_KEY, issued.toString());
        // Integer division rounds down, so 2 of 3 runs succeeding gives 66; the action counts as
        // successful only when every run exited with 0.
        int percent = runs.isEmpty() ? 0 : (100 * ok) / runs.size();
        complete(aed, ok == runs.size(), percent, ok + " of " + runs.size() + " command(s) succeeded");
    }

    private static final class Result {
        int exit;
        String output;
    }

    private static Result run(String cmd, ActionExecutionDescriptor aed) throws IOException, InterruptedException {
        // Windows is detected from os.name; elsewhere /bin/sh -c receives the whole filled command
        // as one argument, so the shell does the parsing.
        boolean windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
        ProcessBuilder pb = windows ? new ProcessBuilder("cmd", "/c", cmd) : new ProcessBuilder("/bin/sh", "-c", cmd);
        // Standard error is merged into standard output, so one reader thread drains both.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        endOnAbort(p, aed);
        // Closing standard input gives a command that reads input an immediate end of stream.
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is drained on its own thread so a command writing a lot cannot block on a
        // full pipe while waitFor runs; only about the first 64 KiB are kept, but reading goes on
        // to the end.
        Thread reader = new Thread(() -> {
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (out.size() < 64 * 1024) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // output ends here
            }
        }, "command action output");
        reader.setDaemon(true);
        reader.start();
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(COMMAND_TIMEOUT_MS);
        // On timeout the process is killed, and the IOException reaches executeAction as "could
        // not run: timed out".
        if (!p.waitFor(COMMAND_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            p.destroyForcibly();
            throw new IOException("timed out");
        }
        // The reader gets whatever remains of the timeout budget, but at least 1 ms, since join(0)
        // would wait forever.
        reader.join(Math.max(1L, TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime())));
        Result r = new Result();
        r.exit = p.exitValue();
        r.output = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        return r;
    }

    /** Ends the process, and the processes it started, as soon as the action is asked to abort. */
    private static void endOnAbort(Process p, ActionExecutionDescriptor aed) {
        // Polls every 100 ms until the process ends; the descendants are listed before the parent
        // is killed, while they can still be found under it.
        Thread t = new Thread(() -> {
            while (p.isAlive()) {
                if (aed.getAbortNow()) {
                    ProcessHandle[] started = p.descendants().toArray(ProcessHandle[]::new);
                    p.destroyForcibly();
                    for (ProcessHandle h : started) {
                        h.destroyForcibly();
                    }
                }
                LockSupport.parkNanos(100_000_000L);
            }
        }, "command action abort");
        t.setDaemon(true);
        t.start();
    }

    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName() {
        return "Policy Manager";
    }

    public int getExecutionPriority() {
        return 10;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public int getTypeUid() {
        return TYPE_UID;
    }
}

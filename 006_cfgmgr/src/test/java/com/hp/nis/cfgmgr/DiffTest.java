/*
 * Checks the line diff of configuration texts: Diff builds a linked script of changes between two
 * line arrays, and DiffOut turns two files or arrays into that script plus a linear listing and a
 * side-by-side pair of listings.
 */
package com.hp.nis.cfgmgr;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.cfgmgr.diff.Diff;
import com.hp.nis.cfgmgr.diff.DiffOut;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Comparing configurations line by line. */
class DiffTest {
    @Test
    void mainPrintsTheChangeScriptAndTheLinearAndSideBySideDiffsOfTwoFiles() throws Exception {
        File a = File.createTempFile("cfg", ".a");
        File b = File.createTempFile("cfg", ".b");
        Files.write(a.toPath(), List.of("hostname x", "vlan 1", "exit"));
        Files.write(b.toPath(), List.of("hostname y", "vlan 1", "vlan 2", "exit"));
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // main prints to System.out, so the output is captured here, and the old stream is put
        // back in finally even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            DiffOut.main(new String[] { a.getPath(), b.getPath() });
        } finally {
            System.setOut(old);
        }
        String s = out.toString();
        assertTrue(s.contains("Change: Inserted=1 Deleted=1 line0=0 line1=0"), s);
        assertTrue(s.contains("Change: Inserted=1 Deleted=0 line0=2 line1=2"), s);
        assertTrue(s.contains("-hostname x\n+hostname y\n vlan 1\n+vlan 2\n exit"), s);
        // In the left column a replaced line is marked "~" and the line that exists only on the
        // right is padded with ".", so both columns keep the same rows.
        assertTrue(s.contains("~hostname x\n vlan 1\n.\n exit"), s);
    }

    @Test
    void equalTextsHaveNoChangeAndTheScriptCanRunLastChangeFirst() {
        String[] a = { "a", "b", "c", "d" };
        assertNull(new Diff(a, a.clone()).diff_2(false));
        Diff.change c = new Diff(a, new String[] { "b", "c", "x" }).diff_2(true);
        assertEquals(3, c.line0, "the last change comes first");
        assertEquals(0, c.link.line0);
        assertEquals(1, c.link.deleted);
    }

    @Test
    void sideBySideOutputsKeepBothSidesTheSameLength() {
        DiffOut d = new DiffOut(new String[] { "a", "b", "c", "d" }, new String[] { "a", "x", "y", "z", "d" });
        assertEquals(d.getDiff0().size(), d.getDiff1().size());
        // b and c pair with x and y as replacements; z has no partner, so the left gets "." where
        // the right has "+z", giving five lines on each side.
        assertEquals(List.of(" a", "~b", "~c", ".", " d"), d.getDiff0());
        assertEquals(List.of(" a", "~x", "~y", "+z", " d"), d.getDiff1());
    }
}

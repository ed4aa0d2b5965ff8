/*
 * Runs Diff over two arrays of lines and turns the resulting chain of change hunks into
 * ready-to-display text vectors. The constructor does all the work once: diff_2 yields the chain,
 * makeLinearDiff builds one merged listing, and makeSideBySideDiffs builds two aligned listings.
 * Each hunk gives start indices line0 and line1, counts deleted and inserted, and link to the next
 * hunk. Both builders walk the chain in order, copying unchanged lines up to each hunk's start and
 * then the hunk's lines with a one-character marker. The getters return these stored vectors.
 */
package com.hp.nis.cfgmgr.diff;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The DiffOut class. Output the diff
 * 
 */
public class DiffOut
{
    private Diff m_diff;
    /**
     * This is the head of the hunk chain. When it is null, both builders just flush every line as
     * unchanged.
     */
    private Diff.change m_root;
    private String[] m_file0;
    private String[] m_file1;
    private Vector m_vLin;
    private Vector m_vOut0;
    private Vector m_vOut1;

    // Output line prefixes for marking added/removed/etc... lines
    private static final String NORMAL_LINE = " ";
    private static final String DELETED_LINE = "-";
    private static final String ADDED_LINE = "+";
    /**
     * Imaginary lines pad the shorter side of a hunk so that rows in the two side-by-side listings
     * stay aligned.
     */
    private static final String IMAGINARY_LINE = "."; // just to fill out space to line up diffs
    private static final String MODIFIED_LINE = "~";

    /** Constructor */
    public DiffOut(String[] file0, String[] file1)
    {
        m_diff = new Diff(file0, file1);
        m_file0 = file0;
        m_file1 = file1;

        // m_file0 and m_file1 must already be set here, because both builders read them.
        m_root = m_diff.diff_2(false);
        makeLinearDiff();
        makeSideBySideDiffs();
    }
    
	/** Returns the linear diff text */
	public Vector getLinearDiff() { return m_vLin; }
	
	/** Returns the first file text */
	public Vector getDiff0() { return m_vOut0; }

	/** Returns the second file text */
	public Vector getDiff1() { return m_vOut1; }

    /** Output the script */
    public void outputScript()
    {
        // Prints each hunk's counts and start indices to standard output.
        Diff.change cc = m_root;
        while (cc != null)
        {
            System.out.print("Change: Inserted=" + cc.inserted);
            System.out.print(" Deleted=" + cc.deleted);
            System.out.print(" line0=" + cc.line0);
            System.out.println(" line1=" + cc.line1);
            cc = cc.link;
        }
    }

    /** Reads a file into an array of lines */
    public static String[] slurp(String file) throws IOException
    {
        // FileReader uses the platform default charset. The finally block closes the reader even
        // if readLine throws.
        BufferedReader rdr = new BufferedReader(new FileReader(file));
        Vector lines = new Vector();

        try
        {
            while (true)
            {
                String line = rdr.readLine();
                if (line == null) break;
                lines.addElement(line);
            }
        }
        finally
        {
            rdr.close();
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        
        return result;
    }
    
	/** For testing */
	public static void main(String[] argv) throws IOException
	{
		// Only the last two arguments are used. With fewer than two arguments this throws
		// ArrayIndexOutOfBoundsException.
		String file0 = argv[argv.length - 2];
		String file1 = argv[argv.length - 1];
		String[] lines0 = slurp(file0);
		String[] lines1 = slurp(file1);

	    DiffOut dO = new DiffOut(lines0, lines1);
		dO.outputScript();
		
		System.out.println("\n--------------------------------------\n");
		
		Vector vOut = dO.getLinearDiff();
        Iterator i = vOut.iterator();
        while (i.hasNext()) {
            System.out.println(i.next().toString());
        }
		
		System.out.println("\n--------------------------------------\n");
		
		Vector vOut0 = dO.getDiff0();
        i = vOut0.iterator();
        while (i.hasNext()) {
            System.out.println(i.next().toString());
        }

		System.out.println("\n--------------------------------------\n");
		
		Vector vOut1 = dO.getDiff1();
        i = vOut1.iterator();
        while (i.hasNext()) {
            System.out.println(i.next().toString());
        }	
	}
	
	//------------------------------------------------------
	// P R O T E C T E D   M E T H O D S 
	//------------------------------------------------------

	protected void makeLinearDiff() {
		// The initial capacity is the length plus a quarter, growing by a quarter. For 100 lines
		// that gives a capacity of 125 and an increment of 25. Under four lines the increment is
		// 0, so Vector doubles instead.
		int inc = m_file0.length / 4;
		m_vLin = new Vector(m_file0.length + inc, inc);
		
		int idx0 = 0;
		int idx1 = 0;
		Diff.change cc = m_root;
		while (cc != null) {
		
			// Unchanged lines come only from file0, so idx1 simply jumps to the hunk's start in
			// file1.
			idx0 = outputLines(m_vLin, m_file0, idx0, cc.line0, NORMAL_LINE);
			idx1 = cc.line1;
			// A replacement lists the deleted lines before the added ones. For example, line0=3,
			// deleted=2, line1=3, inserted=1 gives "-" file0[3], "-" file0[4], then "+" file1[3].
			if ((cc.inserted > 0) && (cc.deleted > 0)) {
				idx0 = outputLines(m_vLin, m_file0, idx0, (idx0+cc.deleted), DELETED_LINE);
				idx1 = outputLines(m_vLin, m_file1, idx1, (idx1+cc.inserted), ADDED_LINE);
			}
			else if (cc.inserted > 0) {
				idx1 = outputLines(m_vLin, m_file1, idx1, (idx1+cc.inserted), ADDED_LINE);
			}
			else {
				// This branch also runs when both counts are 0, and then it emits nothing.
				idx0 = outputLines(m_vLin, m_file0, idx0, (idx0+cc.deleted), DELETED_LINE);
			}
		
			cc = cc.link;
		}
		
		// Flush ending normal lines
		idx0 = outputLines(m_vLin, m_file0, idx0, m_file0.length, NORMAL_LINE);
	}
	
	/**
	 * The method returns stop, which becomes the caller's next index. When start is at or past
	 * stop it adds nothing and returns start.
	 */
	protected int outputLines(Vector vOut, String[] src, int start, int stop, String prefix) {
		int idx;
		for (idx=start; idx<stop; idx++) {
			vOut.add(prefix+src[idx]);
		}
		return idx;
	}
	
	protected void outputImaginary(Vector vOut, int nLines) {
		for (int i=0; i<nLines; i++) {
			vOut.add(IMAGINARY_LINE);
		}
	}

	/** This differs from the linear diff by displaying output as side by side */
	protected void makeSideBySideDiffs() {
		int inc = m_file0.length / 4;
		m_vOut0 = new Vector(m_file0.length + inc, inc);
		inc = m_file1.length / 4;
		m_vOut1 = new Vector(m_file1.length + inc, inc);
		
		int idx0 = 0;
		int idx1 = 0;
		Diff.change cc = m_root;
		while (cc != null) {
		
			// Each side copies its own unchanged lines up to the hunk start.
			idx0 = outputLines(m_vOut0, m_file0, idx0, cc.line0, NORMAL_LINE);
			idx1 = outputLines(m_vOut1, m_file1, idx1, cc.line1, NORMAL_LINE);
			if ((cc.inserted > 0) && (cc.deleted > 0)) {
				// The overlap of deleted and inserted lines is shown as modified rows on both
				// sides, and the surplus pairs with imaginary padding. For example, deleted=2 and
				// inserted=5 gives two "~" rows on each side, then three "." rows in m_vOut0
				// against three "+" rows in m_vOut1, so both sides grow by 5.
				int minLines = (cc.inserted > cc.deleted) ? cc.deleted : cc.inserted;
				idx0 = outputLines(m_vOut0, m_file0, idx0, (idx0+minLines), MODIFIED_LINE);
				idx1 = outputLines(m_vOut1, m_file1, idx1, (idx1+minLines), MODIFIED_LINE);
				
				if (cc.inserted > cc.deleted) {
					// Fill in Out0 with imaginary lines to make room
					int insLines = cc.inserted - cc.deleted;
					outputImaginary(m_vOut0, insLines);
					idx1 = outputLines(m_vOut1, m_file1, idx1, (idx1+insLines), ADDED_LINE);
				}
				else {
					// Fill in Out1 with imaginary lines to make room
					int delLines = cc.deleted - cc.inserted;
					idx0 = outputLines(m_vOut0, m_file0, idx0, (idx0+delLines), DELETED_LINE);
					outputImaginary(m_vOut1, delLines);
				}
			}
			else if (cc.inserted > 0) {
				// For a pure insertion, the left side gets one imaginary row for each added row on
				// the right.
				outputImaginary(m_vOut0, cc.inserted);
				idx1 = outputLines(m_vOut1, m_file1, idx1, (idx1+cc.inserted), ADDED_LINE);
			}
			else {
				// For a pure deletion, the right side is padded to match the deleted rows.
				idx0 = outputLines(m_vOut0, m_file0, idx0, (idx0+cc.deleted), DELETED_LINE);
				outputImaginary(m_vOut1, cc.deleted);
			}
		
			cc = cc.link;
		}
		
		// Flush ending normal lines
		idx0 = outputLines(m_vOut0, m_file0, idx0, m_file0.length, NORMAL_LINE);
		// Any unchanged lines after the last hunk are flushed to each side separately.
		idx1 = outputLines(m_vOut1, m_file1, idx1, m_file1.length, NORMAL_LINE);
	}
}

// Stand-in for the host platform's class.
package com.java4less.rreport;

/** A placed object of a printed report: position and size. */
public class RObject {
    public double x;
    public double y;
    public double width;
    public double height;

    public RObject() {
    }

    public RObject(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

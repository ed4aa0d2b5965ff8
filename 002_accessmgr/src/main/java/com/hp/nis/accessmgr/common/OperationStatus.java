/*
 * Tracks one element's progress, identified by its Dbid and an optional array index, through five
 * states with a work percentage and a message. The setters move the state in any order; isDone is
 * true for COMPLETED, FAILED or ABORTED, and compareTo orders instances by state and then by
 * percent.
 */
package com.hp.nis.accessmgr.common;

import com.hp.clay.Dbid;

import java.io.Serializable;

public class OperationStatus implements Serializable, Comparable {
    private static final long serialVersionUID = 0;

    public static final int PENDING = 0;
    public static final int WORKING = 1;
    public static final int COMPLETED = 2;
    public static final int FAILED = 3;
    public static final int ABORTED = 4;
    public static final int NUM_STATES = 5;

    private Dbid dbid;// the dbid of the scan element
    private int state = PENDING;
    /**
     * Changed only by setWorking, so it keeps its last value after the state moves to COMPLETED,
     * FAILED or ABORTED, and compareTo still uses it.
     */
    private int percent; // 0~100 for working;

    private String msg; // informational string
    private int indexid;// for object array index;

    public OperationStatus(Dbid dbid) {
        this.dbid = dbid;
        // -1 marks that no array index was given.
        indexid = -1;
    }

    public OperationStatus(Dbid dbid, int indexid) {
        this.dbid = dbid;
        this.indexid = indexid;

    }

    /**
     * Copies each field; the Dbid reference itself is shared with the source.
     */
    public OperationStatus(OperationStatus opStatus) {
        this.dbid = opStatus.dbid;
        this.state = opStatus.state;
        this.percent = opStatus.percent;
        this.msg = opStatus.msg;
        this.indexid = opStatus.indexid;
    }

    public void setDbid(Dbid dbid) {
        this.dbid = dbid;
    }

    public void setPending() {
        this.state = PENDING;
    }

    public void setWorking(int percent) {
        this.state = WORKING;
        this.percent = percent;
    }

    public void setCompleted() {
        this.state = COMPLETED;
    }

    public void setFailed(String msg) {
        this.state = FAILED;
        this.msg = msg;
    }

    public void setAborted() {
        this.state = ABORTED;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIndexId(int indexid){
        this.indexid = indexid;
    }

    public boolean isPending() {
        return this.state == PENDING;
    }

    public boolean isWorking() {
        return this.state == WORKING;
    }

    public boolean isCompleted() {
        return this.state == COMPLETED;
    }

    public boolean isFailed() {
        return this.state == FAILED;
    }

    public boolean isAborted() {
        return this.state == ABORTED;
    }

    public Dbid getDbid() {
        return dbid;
    }

    public int getPercent() {
        return percent;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public int getIndexId(){
        return this.indexid;
    }

    public boolean isDone() {
        return COMPLETED == state || FAILED == state || ABORTED == state;
    }

    public int compareTo(Object obj) {
        // Example: WORKING at 40% against WORKING at 70% gives 1-1 = 0, then 40-70 = -30;
        // COMPLETED against PENDING gives 2. A non-OperationStatus argument throws
        // ClassCastException.
        int val = state - ((OperationStatus) obj).state;
        if (0 == val) {
            val = percent - ((OperationStatus) obj).percent;
        }
        return val;
    }

}

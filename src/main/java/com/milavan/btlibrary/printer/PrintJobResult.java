/*
 * Plain holder for one reported job outcome. Every field starts at false or 0 and changes only
 * through its setter, so a fresh instance reports success false and task 0. toString lists all
 * seven fields for logging.
 */
package com.milavan.btlibrary.printer;

/**
 * 打印机上报的一次打印任务结果。
 */
public class PrintJobResult {
    private boolean success;
    private boolean lackPaper;
    private boolean carriageOpen;
    private int taskID;
    private int feedLen;
    private int timeConsumption;
    /**
     * Signed byte: toString and getPaperCode show values above 0x7F as negative, for example 0xC8
     * as -56. Mask with 0xFF to get the unsigned code.
     */
    private byte paperCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isLackPaper() {
        return lackPaper;
    }

    public void setLackPaper(boolean lackPaper) {
        this.lackPaper = lackPaper;
    }

    public boolean isCarriageOpen() {
        return carriageOpen;
    }

    public void setCarriageOpen(boolean carriageOpen) {
        this.carriageOpen = carriageOpen;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getFeedLen() {
        return feedLen;
    }

    public void setFeedLen(int feedLen) {
        this.feedLen = feedLen;
    }

    public int getTimeConsumption() {
        return timeConsumption;
    }

    public void setTimeConsumption(int timeConsumption) {
        this.timeConsumption = timeConsumption;
    }

    public byte getPaperCode() {
        return paperCode;
    }

    public void setPaperCode(byte paperCode) {
        this.paperCode = paperCode;
    }

    @Override
    public String toString() {
        return "PrintJobResult{success=" + success + ", lackPaper=" + lackPaper + ", carriageOpen=" + carriageOpen
                + ", taskID=" + taskID + ", feedLen=" + feedLen + ", timeConsumption=" + timeConsumption
                + ", paperCode=" + paperCode + "}";
    }
}

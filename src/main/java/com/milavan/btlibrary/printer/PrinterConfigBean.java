/*
 * Plain mutable holder filled field by field through setters. Nothing here parses, validates or
 * range-checks, so a caller that skips a setter leaves that field at 0 or false. It has no
 * toString, so logging it prints only the default class-and-hash form.
 */
package com.milavan.btlibrary.printer;

/**
 * 打印机上报的状态与设置（电量、浓度、休眠时间及各项故障）。
 */
public class PrinterConfigBean {
    private int electric;
    private int concentration;
    private int dormancyTime;
    private boolean chargeError;
    private boolean positionError;
    private boolean overTemperature;
    private boolean lackPaper;
    private boolean carriageOpen;
    private boolean closeCarriageFeed;

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    public void setDormancyTime(int dormancyTime) {
        this.dormancyTime = dormancyTime;
    }

    public void setChargeError(boolean chargeError) {
        this.chargeError = chargeError;
    }

    public void setPositionError(boolean positionError) {
        this.positionError = positionError;
    }

    public void setOverTemperature(boolean overTemperature) {
        this.overTemperature = overTemperature;
    }

    public boolean isOverTemperature() {
        return overTemperature;
    }

    public void setLackPaper(boolean lackPaper) {
        this.lackPaper = lackPaper;
    }

    public boolean isLackPaper() {
        return lackPaper;
    }

    public void setCarriageOpen(boolean carriageOpen) {
        this.carriageOpen = carriageOpen;
    }

    public boolean isCarriageOpen() {
        return carriageOpen;
    }

    public void setCloseCarriageFeed(boolean closeCarriageFeed) {
        this.closeCarriageFeed = closeCarriageFeed;
    }
}

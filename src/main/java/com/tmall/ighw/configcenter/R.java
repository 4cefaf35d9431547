package com.tmall.ighw.configcenter;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int colorAccent = 0x7f0500af;
    public static final int colorPrimary = 0x7f0500b3;
    public static final int colorPrimaryDark = 0x7f0500b4;

    private color() {
    }
  }

  public static final class string {
    public static final int app_name = 0x7f100111;

    private string() {
    }
  }
}

package com.syvovik.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f030002;

    public static int purple_200 = 0x7f030007;

    public static int purple_500 = 0x7f030008;

    public static int purple_700 = 0x7f030009;

    public static int teal_200 = 0x7f03000a;

    public static int teal_700 = 0x7f03000b;

    public static int white = 0x7f03000e;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f050008;

    public static int ic_launcher_foreground = 0x7f050009;

    public static int logo_ry = 0x7f05000a;

    public static int smoke_bg = 0x7f050018;
  }

  public static final class font {
    private font() {}

    public static int caveat_bold = 0x7f060000;

    public static int fraunces_black = 0x7f060001;

    public static int fraunces_bold = 0x7f060002;

    public static int karla_bold = 0x7f060003;

    public static int karla_extrabold = 0x7f060004;

    public static int karla_regular = 0x7f060005;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0a0000;

    public static int ic_launcher_foreground = 0x7f0a0001;

    public static int ic_launcher_round = 0x7f0a0002;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0b0001;
  }

  public static final class style {
    private style() {}

    public static int Theme_SyvoVik = 0x7f0c0009;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f0e0000;

    public static int data_extraction_rules = 0x7f0e0001;
  }
}

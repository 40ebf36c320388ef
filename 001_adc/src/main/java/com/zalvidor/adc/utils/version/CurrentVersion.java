package com.zalvidor.adc.utils.version;

public final class CurrentVersion {

  /**
   * CmbVersion parses this at class load: a Tvt letter, four dotted numbers, then optionally '_'
   * and a build number.
   */
  public static final String     CurrentVersion    = "R02.80.00.0379_914";

  public static final boolean    EnableSecurity    = false;

  public static final String     BuildDate         = "Wed Sep 20 16:19:39 EDT 2017";
  public static final boolean    BuiltOnBuildServer = true;
  public static final String     BuiltBy            = "teamcity";
  public static final boolean    UseUniversalSecurity = true;
  
  private CurrentVersion() {
    // private constructor so the compiler doesn't create one for us. This
    // keeps us from trying to create an instance of this class
  }
};

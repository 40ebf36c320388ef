/*
 * Parses a build version string (type letter, four dotted numbers, optional build number, optional
 * branch) into typed fields and a packed long. The constructor splits on underscores, or on spaces
 * when there is no underscore. Equality and hashing use the parsed text fields. A static instance
 * built from the CurrentVersion constant is exposed, along with a command-line printer.
 */
package com.zalvidor.adc.utils.version;

import java.util.EnumSet;

public class CmbVersion {
  /**
   * Packed value: three 8-bit parts, a 16-bit fourth part, then the build number's low byte.
   */
  public final long version;
  public final Tvt versionType;
  private final boolean isCustomerBuild;
  public final String buildVersion;
  public final String buildBranch;
  public final int buildNumber;

  /**
   * Must be declared before CURRENT_CMB_VERSION, because static fields initialize in order and
   * that constructor reads this set.
   */
  private static final EnumSet<Tvt> customerBuildTypes = EnumSet.of( Tvt.B, Tvt.R );

  private static final CmbVersion CURRENT_CMB_VERSION = new CmbVersion( CurrentVersion.CurrentVersion );

  public static CmbVersion CurrentVersion() {
    return CURRENT_CMB_VERSION;
  }

  public static final int PROTOCOL_VERSION = 1;

  public CmbVersion( String fromVersionString ) {
    String[] parts = fromVersionString.split( "_" );
    if( parts.length == 1 ) // maybe buildBranch is separated from build version with a space
      parts = fromVersionString.split( " " );

    // valueOf throws IllegalArgumentException for a letter with no Tvt constant.
    versionType = Tvt.valueOf( parts[0].substring( 0, 1 ) );
    isCustomerBuild = IsCustomerBuild( versionType );

    buildVersion = parts[0].substring( 1 );
    long theVersion = ConvertPrintVersionToLong( buildVersion );
    if( parts.length > 1 ) {
      buildNumber = Integer.parseInt( parts[1] );
      if( parts.length > 2 ) {
        // Parts after the build number are rejoined with underscores, so branch names containing
        // underscores survive the split.
        StringBuilder sb = new StringBuilder();
        for( int i = 2; i < parts.length; ++i ) {
          if( i > 2 )
            sb.append('_');
          sb.append( parts[i] );
        }
        buildBranch = sb.toString();
      }
      else {
        buildBranch = "";
      }
      theVersion |= (buildNumber & 0x000000FF);
    }
    else {
      buildBranch = "";
      buildNumber = 0;
    }
    version = theVersion;
  }

  public static boolean IsCustomerBuild(Tvt type) {
    return customerBuildTypes.contains( type );
  }

  public boolean IsCustomerBuild() {
    return isCustomerBuild;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof CmbVersion))
      return false;

    CmbVersion rhs = (CmbVersion) obj;

    // version is skipped because it derives from buildVersion and buildNumber.
    if (!this.buildVersion.equals(rhs.buildVersion))
      return false;
    if (!this.versionType.equals(rhs.versionType))
      return false;
    if (this.buildNumber != rhs.buildNumber)
      return false;
    if (!this.buildBranch.equals(rhs.buildBranch))
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = buildVersion.hashCode();
    result = 31 * result + versionType.hashCode();
    result = 31 * result + buildNumber;
    result = 31 * result + buildBranch.hashCode();
    return result;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append( versionType.toString() );
    sb.append( ' ' );
    sb.append( buildVersion );
    // When a branch is present, the build number is printed even if it is zero, which keeps the
    // branch in third position.
    if( buildBranch != null && buildBranch.length() > 0 ) {
      sb.append( ' ' );
      sb.append( buildNumber );
      sb.append( ' ' );
      sb.append( buildBranch );
    }
    else if( buildNumber > 0 ) {
      sb.append( ' ' );
      sb.append( buildNumber );
    }
    return sb.toString();
  }

  private static long ConvertPrintVersionToLong( String printVersion ) {
    String[] subVersions = printVersion.split( "\\." );
    // With assertions disabled, fewer than four parts fail with ArrayIndexOutOfBoundsException
    // instead.
    assert( subVersions.length == 4 ) : "Invalid version!";
    long output = Integer.parseInt(subVersions[0]);
    output <<= 8;
    output |= Long.parseLong(subVersions[1]) & 0x000000FF;
    output <<= 8;
    output |= Long.parseLong(subVersions[2]) & 0x000000FF;
    output <<= 16;
    output |= (Long.parseLong(subVersions[3]) & 0x0000FFFF);
    // This final shift leaves the lowest byte clear for the constructor's build number.
    output <<= 8;
    return output;
  }
  
  public Tvt GetVersionType() {
    return versionType;
  }

  
  public long GetVersion() {
    return version;
  }

  public String GetVersionString() {
    // Non-customer builds return the CurrentVersion constant, not this instance's fields.
    if( IsCustomerBuild() ) {
      return versionType.toString() + buildVersion;
    }
    else {
      return CurrentVersion.CurrentVersion;
    }
      
  }
  public static void main(String[] args) {
    System.out.println(CurrentVersion().toString());

    if (args != null && args.length >= 1) {
      for(String arg : args) {
        if ("--date".equals(arg)) {
          System.out.println("Built:     " + CurrentVersion.BuildDate);
        } else if (!"--builder".equals(arg) && "--os".equals(arg)) {
          System.out.println("OS:        " + System.getProperty("os.name"));
        }
      }
    }
    System.exit(0);
  }
}

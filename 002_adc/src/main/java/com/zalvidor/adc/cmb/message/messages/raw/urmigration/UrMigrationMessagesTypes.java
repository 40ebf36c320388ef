/*
 * Byte tags 0 to 2 for the migration message kinds, with 0 labelled NONE; name() throws for any
 * other index.
 */
package com.zalvidor.adc.cmb.message.messages.raw.urmigration;

public final class UrMigrationMessagesTypes {
  private UrMigrationMessagesTypes() { }
  public static final byte NONE = 0;
  public static final byte MigrationRequest = 1;
  public static final byte MigrationStatus = 2;

  private static final String[] names = { "NONE", "MigrationRequest", "MigrationStatus", };

  public static String name(int e) { return names[e]; }
}

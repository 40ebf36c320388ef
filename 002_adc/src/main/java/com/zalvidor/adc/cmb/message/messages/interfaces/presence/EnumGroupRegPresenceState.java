package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * Enumeration for the registration status of a Group
 */
public enum EnumGroupRegPresenceState
{
   /**
    * Declaration order is the numeric encoding GetEnum reads, so reordering changes what each byte
    * decodes to.
    */
   Undefined,
   Grouped,
   Ungrouped,
   MaxValue;

   /**
    * Gets the enum from raw
    *
    * @param val The numeric value
    * @return The enum value
    */
   public static EnumGroupRegPresenceState GetEnum(byte val)
   {
      int ordinal = val;
      assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
      return values()[ordinal];
   }
}

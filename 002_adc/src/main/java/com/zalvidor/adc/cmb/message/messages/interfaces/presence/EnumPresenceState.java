package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * Enumerator for Presence states
 */
public enum EnumPresenceState
{
   Undefined,
   Present,
   Absent,
   MaxValue;

   /**
    * Gets the enum from raw
    *
    * @param val The numeric value
    * @return The enum value
    */
   public static EnumPresenceState GetEnum(byte val)
   {
      int ordinal = val;
      assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
      // Accepts 0 to 3, so 1 gives Present and 3 returns MaxValue rather than failing.
      return values()[ordinal];
   }
}

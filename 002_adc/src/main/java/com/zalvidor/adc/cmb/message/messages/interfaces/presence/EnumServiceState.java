package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * Enumerator for ServiceState
 */
public enum EnumServiceState
{
   Undefined,
   Running,
   Stop,
   MaxValue;

   /**
    * Gets the enum from raw
    *
    * @param val The numeric value
    * @return The enum value
    */
   public static EnumServiceState GetEnum(byte val)
   {
      int ordinal = val;
      assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
      // The range is 0 to 3 by declaration order; 4 or above throws
      // ArrayIndexOutOfBoundsException.
      return values()[ordinal];
   }
}

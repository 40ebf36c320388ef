package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * Enumeration for the unit type
 */
public enum EnumUnitTypes
{
   /**
    * Ordinals are the numeric values GetEnum decodes, so 1 is SU and 2 is Group.
    */
   Undefined,
   SU,
   Group,
   MaxValue;

   /**
    * Gets the enum from raw
    *
    * @param val The numeric value
    * @return The enum value
    */
   public static EnumUnitTypes GetEnum(byte val)
   {
      int ordinal = val;
      assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
      return values()[ordinal];
   }
}

package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * Enumerator for the Gateway role
 */
public enum EnumGatewayMode
{
   Undefined,
   Primary,
   Secondary,
   StandAlone,
   MaxValue;

   /**
    * Gets the enum from raw
    *
    * @param val The numeric value
    * @return The enum value
    */
   public static EnumGatewayMode GetEnum(byte val)
   {
      int ordinal = val;
      assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
      // Maps by declaration order, so 2 gives Secondary; values above 4 throw
      // ArrayIndexOutOfBoundsException.
      return values()[ordinal];
   }
}

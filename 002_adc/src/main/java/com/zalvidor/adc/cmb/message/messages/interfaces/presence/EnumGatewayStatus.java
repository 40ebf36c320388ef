package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * Enumerates the Gateway states
 */
public enum EnumGatewayStatus
{
   Undefined,
   Inactive,
   Active,
   MaxValue;

   /**
    * Gets the enum from raw
    *
    * @param val The numeric value
    * @return The enum value
    */
   public static EnumGatewayStatus GetEnum(byte val)
   {
      int ordinal = val;
      // The assert runs only with assertions enabled; otherwise a negative byte fails at the array
      // index.
      assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
      return values()[ordinal];
   }
}

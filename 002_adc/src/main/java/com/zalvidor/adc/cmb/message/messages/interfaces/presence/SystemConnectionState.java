package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * Enumerates the radio system connection statuses
 */
public enum SystemConnectionState
{
   NotConnected,
   Connecting,
   ConnectionFailed,
   Connected,
   ConnectionDropped,
   MaxValue;

   /**
    * Gets the enum from raw
    *
    * @param value The numeric value
    * @return The enum value
    */
   public static SystemConnectionState GetEnum(byte value)
   {
      // The byte widens to int without loss, so 3 gives Connected; values above 5 throw
      // ArrayIndexOutOfBoundsException.
      int ordinal = value;
      assert ordinal == value && value >= 0 : "This enum value is not a valid ordinal!";
      return values()[ordinal];
   }
}

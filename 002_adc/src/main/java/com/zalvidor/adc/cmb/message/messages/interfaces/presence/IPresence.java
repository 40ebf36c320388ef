package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

/**
 * Presence base interface and message
 */
public interface IPresence extends ICmbMessage
{
   //region Constants.

   /**
    * The message category that presence messages belong to.
    */
   int CATEGORY = 0x07;

   //endregion Constants.

   /**
    * The body type of the message.
    *
    * @return The body type.
    */
   @Override
   default byte GetBodyType()
   {
      // Every presence message reports body type 5. The specific kind comes from
      // GetPresenceBodyType.
      return 5;
   }

   //region Properties

   /**
    * The presence body type.
    *
    * @return The presence body type.
    */
   byte GetPresenceBodyType();

   //endregion Properties
}

package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

/**
 * Requests the presence (online) status of the CMB manager.
 */
public interface IManagerPresenceInfoRequest extends IPresence
{
   //region Constants.

   /**
    * Operation code for this message.
    */
   int OPCODE = 0x0021;

   //endregion Constants.


   //region IMessage overrides

   /**
    * Gets the presence body type.
    *
    * @return THe presence body type.
    */
   @Override
   default byte GetPresenceBodyType()
   {
      // Body type 5 marks the manager presence request, which carries no presence body fields.
      return 5;
   }

   /**
    * Does equality checking on all class properties
    *
    * @param rhs The object to compare to
    * @return Returns true if equal
    */
   default boolean DoEquals(final Object rhs)
   {
      // Only the shared message header fields are compared, because this request declares no body
      // properties.
      if (rhs != null && rhs instanceof IManagerPresenceInfoRequest)
      {
         boolean output = true;
         final IManagerPresenceInfoRequest other = (IManagerPresenceInfoRequest) rhs;

         //region Presence properties

         //region CmbMessage properties

         output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
         // Addresses are compared by content, so separate arrays holding the same bytes are equal.
         output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
         output &= GetIsResponse() == other.GetIsResponse();
         output &= GetOpCode() == other.GetOpCode();
         output &= GetMessageId() == other.GetMessageId();
         output &= GetBridgeId() == other.GetBridgeId();
         output &= GetIsEcho() == other.GetIsEcho();

         //endregion CmbMessage properties

         //endregion Presence properties

         return output;
      }

      return false;
   }

   /**
    * Provides a simple string representation of class
    *
    * @return Human readable string of class
    */
   default String DoToString()
   {
      // The output lists header fields only, in the same order as the other presence messages.
      final StringBuilder sb = new StringBuilder();
      sb.append("ManagerPresenceInfoRequest");

      //region Presence properties

      //region CmbMessage properties

      sb.append(" | SourceAddress: ").append(TUUID.Convert(GetSourceAddress()));
      sb.append(" | TargetAddress: ").append(TUUID.Convert(GetTargetAddress()));
      sb.append(" | IsResponse: ").append(GetIsResponse());
      sb.append(" | OpCode: ").append(GetOpCode());
      sb.append(" | MessageId: ").append(GetMessageId());
      sb.append(" | BridgeId: ").append(GetBridgeId());
      sb.append(" | IsEcho: ").append(GetIsEcho());

      //endregion CmbMessage properties

      //endregion Presence properties

      return sb.toString();
   }

   //endregion IMessage overrides
}

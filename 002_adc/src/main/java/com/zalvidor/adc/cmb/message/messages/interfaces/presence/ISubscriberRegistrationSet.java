package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

/**
 * The Subscriber Registration Set message
 */
public interface ISubscriberRegistrationSet extends IPresence
{
   //region Constants

   /**
    * Operation code for this message.
    */
   int OPCODE = 0x0016;

   //endregion Constants


   //region IMessage filters

   /**
    * Gets the presence body type.
    *
    * @return The presence body type.
    */
   @Override
   default byte GetPresenceBodyType()
   {
      // Body type 2 marks a subscriber registration set among the presence messages.
      return 2;
   }

   /**
    * Does equality checking on all class properties
    *
    * @param rhs The object to compare to
    * @return Returns true if equal
    */
   default boolean DoEquals(final Object rhs)
   {
      // Null or any object that is not an ISubscriberRegistrationSet returns false.
      if (rhs != null && rhs instanceof ISubscriberRegistrationSet)
      {
         boolean output = true;
         final ISubscriberRegistrationSet other = (ISubscriberRegistrationSet) rhs;

         //region PresenceBody properties

         output &= GetState() == other.GetState();

         // Two null registrations count as equal and one null side as unequal. equals is called
         // only on a non-null left side.
         final IRegistrationInfo lhsRegInfo = GetRegInfo();
         final IRegistrationInfo rhsRegInfo = other.GetRegInfo();
         output &= lhsRegInfo == null ? rhsRegInfo == null :
                           rhsRegInfo == null ? false : lhsRegInfo.equals(rhsRegInfo);

         //endregion PresenceBody properties

         //region Presence properties

         //region CmbMessage properties

         output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
         // Addresses are compared by content, so distinct arrays holding the same bytes match.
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
      final StringBuilder sb = new StringBuilder();
      sb.append("SubscriberRegistrationSet");

      //region PresenceBody properties

      sb.append(" | State: ").append(GetState());
      // A null registration prints as [null].
      sb.append(" | RegInfo: [").append(GetRegInfo()).append("]");

      //endregion PresenceBody properties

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

   //endregion IMessage filters

   //region Properties

   /**
    * Get current state of Registration
    *
    * @return State Enumeration (0-2)
    */
   EnumPresenceState GetState();

   /**
    * Registration Information - contains SystemInformation Id
    *
    * @return IRegistration w/ SystemInformation/ID
    */
   IRegistrationInfo GetRegInfo();

   //endregion Properties
}

package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

/**
 * Group Registration Set message.
 */
public interface IGroupRegistrationSet extends IPresence
{
   //region Constants

   /**
    * Operation code for this message.
    */
   int OPCODE = 0x0014;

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
      // Sibling presence interfaces return 2 to 5, so only this value marks a group registration
      // set.
      return 1;
   }

   /**
    * Does equality checking on all class properties
    *
    * @param rhs The object to compare to
    * @return Returns true if equal
    */
   default boolean DoEquals(final Object rhs)
   {
      // Null or any object that is not an IGroupRegistrationSet returns false.
      if (rhs != null && rhs instanceof IGroupRegistrationSet)
      {
         // Every field is checked with no early exit, so all getters run even after a mismatch.
         boolean output = true;
         final IGroupRegistrationSet other = (IGroupRegistrationSet) rhs;

         //region PresenceBody properties

         output &= GetState() == other.GetState();

         // Two null registrations count as equal and one null side as unequal. equals is called
         // only on a non-null left side.
         final IRegistrationInfo lhsRegAInfo = GetRegAInfo();
         final IRegistrationInfo rhsRegAInfo = other.GetRegAInfo();
         output &= lhsRegAInfo == null ? rhsRegAInfo == null :
                           rhsRegAInfo == null ? false : lhsRegAInfo.equals(rhsRegAInfo);

         // Registration B follows the same null rule as registration A.
         final IRegistrationInfo lhsRegBInfo = GetRegBInfo();
         final IRegistrationInfo rhsRegBInfo = other.GetRegBInfo();
         output &= lhsRegBInfo == null ? rhsRegBInfo == null :
                           rhsRegBInfo == null ? false : lhsRegBInfo.equals(rhsRegBInfo);

         //endregion PresenceBody properties

         //region Presence properties

         //region CmbMessage properties

         output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
         // Addresses are compared by content, so distinct arrays holding the same bytes match.
         output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
         output &= GetIsResponse() == other.GetIsResponse();
         output &= GetOpCode() == other.GetOpCode();
         output &= GetMessageId() == other.GetMessageId();
         // Bridge and message ids take part, so the same body under another header is not equal.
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
      sb.append("GroupRegistrationSet");

      //region PresenceBody properties

      sb.append(" | State: ").append(GetState());
      // A null registration prints as [null], because StringBuilder appends the text null.
      sb.append(" | RegAInfo: [").append(GetRegAInfo()).append("]");
      sb.append(" | RegBInfo: [").append(GetRegBInfo()).append("]");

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
    * @return State Enumeration (0-3)
    */
   EnumGroupRegPresenceState GetState();


   /**
    * Registration Information - contains SystemInformation Id
    *
    * @return IRegistration w/ SystemInformation/ID
    */
   IRegistrationInfo GetRegAInfo();


   /**
    * Registration Information - contains SystemInformation Id
    *
    * @return IRegistration w/ SystemInformation/ID
    */
   IRegistrationInfo GetRegBInfo();

   //endregion Properties
}

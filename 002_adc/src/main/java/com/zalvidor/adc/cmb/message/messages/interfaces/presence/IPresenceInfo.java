package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

/**
 * The Presence Info message
 */
public interface IPresenceInfo extends IPresence
{
   //region Constants

   /**
    * Operation code for this message.
    */
   int OPCODE = 0x0015;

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
      // Body type 3 marks a single presence info among the presence messages.
      return 3;
   }

   /**
    * Does equality checking on all class properties
    *
    * @param rhs The object to compare to
    * @return Returns true if equal
    */
   default boolean DoEquals(final Object rhs)
   {
      // Null or any object that is not an IPresenceInfo returns false.
      if (rhs != null && rhs instanceof IPresenceInfo)
      {
         boolean output = true;
         final IPresenceInfo other = (IPresenceInfo) rhs;

         //region PresenceBody properties

         output &= GetState() == other.GetState();

         // Two null registrations count as equal and one null side as unequal. equals is called
         // only on a non-null left side.
         final IRegistrationInfo lhsRegInfo = GetRegInfo();
         final IRegistrationInfo rhsRegInfo = other.GetRegInfo();
         output &= lhsRegInfo == null ? rhsRegInfo == null :
                           rhsRegInfo == null ? false : lhsRegInfo.equals(rhsRegInfo);

         // The unit type takes part, so an SU and a Group with the same registration differ.
         output &= GetUnitType() == other.GetUnitType();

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
      sb.append("PresenceInfo");

      //region PresenceBody properties

      sb.append(" | State: ").append(GetState());
      // A null registration prints as [null].
      sb.append(" | RegInfo: [").append(GetRegInfo()).append("]");
      sb.append(" | UnitType: ").append(GetUnitType());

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
    * Get current state of Presence
    *
    * @return State Enumeration (0-2)
    */
   EnumPresenceState GetState();

   /**
    * Registration Information for the given Presence - may contain SystemInformation Id
    *
    * @return IRegistration w/ SystemInformation/ID
    */
   IRegistrationInfo GetRegInfo();

   /**
    * Identifies the unit ID type
    *
    * @return Presence Unit Type
    */
   EnumUnitTypes GetUnitType();

   //endregion Properties
}

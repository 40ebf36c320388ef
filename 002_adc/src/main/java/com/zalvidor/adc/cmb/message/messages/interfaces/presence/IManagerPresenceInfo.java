package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;
import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

/**
 * Describes the presence (online) status of the CMB Manager.
 */
public interface IManagerPresenceInfo extends IPresence
{
   //region Constants.

   /**
    * Operation code for this message.
    */
   int OPCODE = 0x0020;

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
      // Body type 4 marks manager presence among the presence messages.
      return 4;
   }

   /**
    * Does equality checking on all class properties
    *
    * @param rhs The object to compare to
    * @return Returns true if equal
    */
   default boolean DoEquals(final Object rhs)
   {
      // Null or any object that is not an IManagerPresenceInfo returns false.
      if (rhs != null && rhs instanceof IManagerPresenceInfo)
      {
         boolean output = true;
         final IManagerPresenceInfo other = (IManagerPresenceInfo) rhs;

         //region PresenceBody properties.

         output &= GetState() == other.GetState();

         // Two null system infos are equal and one null side is unequal. equals is called only on
         // a non-null left side.
         final ISystemInfo lhsSystemInfo = GetSystemInfo();
         final ISystemInfo rhsSystemInfo = other.GetSystemInfo();
         output &= lhsSystemInfo == null ? rhsSystemInfo == null :
                           rhsSystemInfo == null ? false : lhsSystemInfo.equals(rhsSystemInfo);

         // Connection states are compared element by element and in order. Two null arrays are
         // equal, while one null array makes them unequal.
         output &= Arrays.equals(GetConnectionStates(), other.GetConnectionStates());

         // Enum constants are singletons, so == compares gateway status and mode by value.
         output &= GetGatewayStatus() == other.GetGatewayStatus();
         output &= GetGatewayMode() == other.GetGatewayMode();

         // CAP Max system info uses the same null rule as the system info above.
         final ICapMaxSystemInfo lhsCapMaxSystemInfo = GetCapMaxSystemInfo();
         final ICapMaxSystemInfo rhsCapMaxSystemInfo = other.GetCapMaxSystemInfo();
         output &= lhsCapMaxSystemInfo == null ? rhsCapMaxSystemInfo == null :
                           rhsCapMaxSystemInfo == null ? false : lhsCapMaxSystemInfo.equals(rhsCapMaxSystemInfo);

         //endregion PresenceBody properties.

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
      sb.append("ManagerPresenceInfo");

      //region PresenceBody properties.

      sb.append(" | State: ").append(GetState());
      // A null system info prints as [null].
      sb.append(" | SystemInfo: [").append(GetSystemInfo()).append("]");

      // Arrays.toString lists each state by name, or prints null for a null array.
      sb.append(" | ConnectionStates: ").append(Arrays.toString(GetConnectionStates()));

      sb.append(" | GatewayStatus: ").append(GetGatewayStatus());
      sb.append(" | GatewayMode: ").append(GetGatewayMode());

      sb.append(" | CapMaxSystemInfo: [").append(GetCapMaxSystemInfo()).append("]");

      //endregion PresenceBody properties.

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

   //region Properties

   /**
    * Get current state of Registration
    *
    * @return State Enumeration (0-2)
    */
   EnumPresenceState GetState();

   /**
    * The System Info for the Manager associated with the presence
    *
    * @return System Info
    */
   ISystemInfo GetSystemInfo();

   /**
    * The array of System Connection States
    *
    * @return Array of Connection States
    */
   SystemConnectionState[] GetConnectionStates();

   /**
    * Data that describes the state of the Manager's Gateway
    *
    * @return Gateway Status
    */
   EnumGatewayStatus GetGatewayStatus();

   /**
    * Data that describes if the Gateway is a Primary, Secondary or StandAlone
    *
    * @return Gateway Role
    */
   EnumGatewayMode GetGatewayMode();

   /**
    * The CAP Max SystemInfo for the Manager associated with the presence
    *
    * @return CAP Max SystemInfo
    */
   ICapMaxSystemInfo GetCapMaxSystemInfo();

   //endregion Properties
}

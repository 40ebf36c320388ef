package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

/**
 * The RegistrationInfo structure is contained in presence messages and represents
 * the registration information for any components that have a registration presence state.
 */
public interface IRegistrationInfo
{
   //region IRegistrationInfo filters

   /**
    * Does equality checking on all class properties
    *
    * @param rhs The object to compare to
    * @return Returns true if equal
    */
   default boolean DoEquals(final Object rhs)
   {
      if (rhs != null && rhs instanceof IRegistrationInfo)
      {
         boolean output = true;
         final IRegistrationInfo other = (IRegistrationInfo) rhs;

         // Two null system infos are equal and one null side is unequal. equals is called only on
         // a non-null left side.
         final ISystemInfo lhsSystemInfo = GetSystemInfo();
         final ISystemInfo rhsSystemInfo = other.GetSystemInfo();
         output &= lhsSystemInfo == null ? rhsSystemInfo == null :
                           rhsSystemInfo == null ? false : lhsSystemInfo.equals(rhsSystemInfo);

         // Ids are primitive longs, so == compares their values.
         output &= GetId() == other.GetId();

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
      sb.append("RegistrationInfo");

      // A null system info prints as [null].
      sb.append(" | SystemInfo: [").append(GetSystemInfo()).append("]");
      sb.append(" | Id: ").append(GetId());

      return sb.toString();
   }

   //endregion IRegistrationInfo filters

   //region Properties

   /**
    * Details about the radio system (if applicable)
    *
    * @return SystemInfo
    */
   ISystemInfo GetSystemInfo();

   /**
    * The unit ID or Group ID, depending on the context
    *
    * @return The Id
    */
   long GetId();

   //endregion Properties
}

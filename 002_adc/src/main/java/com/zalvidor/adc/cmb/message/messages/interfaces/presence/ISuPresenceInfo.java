package com.zalvidor.adc.cmb.message.messages.interfaces.presence;

/**
 * The SuPresenceInfo structure is contained in more-specific presence messages and represents the presence state of an individual SU.
 */
public interface ISuPresenceInfo
{
   //region Properties

   /**
    * Get current state of Presence
    *
    * @return State Enumeration (0-2)
    */
   EnumPresenceState GetState();

   /**
    * Registration Information for the SU registration A - may contain SystemInformation Id
    *
    * @return IRegistration w/ SystemInformation/ID
    */
   IRegistrationInfo GetRegAInfo();

   /**
    * Registration Information for the SU registration B - may contain SystemInformation Id
    *
    * @return IRegistration w/ SystemInformation/ID
    */
   IRegistrationInfo GetRegBInfo();

   //endregion Properties


   //region ISuPresenceInfo filters

   /**
    * Does equality checking on all class properties
    *
    * @param rhs The object to compare to
    * @return Returns true if equal
    */
   default boolean DoEquals(final Object rhs)
   {
      // No message header fields are compared here; only the state and both registrations are
      // compared.
      if (rhs != null && rhs instanceof ISuPresenceInfo)
      {
         boolean output = true;
         final ISuPresenceInfo other = (ISuPresenceInfo) rhs;

         output &= GetState() == other.GetState();

         // Two null registrations count as equal and one null side as unequal. Registration B
         // below follows the same rule.
         final IRegistrationInfo lhsRegAInfo = GetRegAInfo();
         final IRegistrationInfo rhsRegAInfo = other.GetRegAInfo();
         output &= lhsRegAInfo == null ? rhsRegAInfo == null :
                           rhsRegAInfo == null ? false : lhsRegAInfo.equals(rhsRegAInfo);

         final IRegistrationInfo lhsRegBInfo = GetRegBInfo();
         final IRegistrationInfo rhsRegBInfo = other.GetRegBInfo();
         output &= lhsRegBInfo == null ? rhsRegBInfo == null :
                           rhsRegBInfo == null ? false : lhsRegBInfo.equals(rhsRegBInfo);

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
      sb.append("SuPresenceInfo");

      sb.append(" | State: ").append(GetState());
      // A null registration prints as [null] instead of failing.
      sb.append(" | RegAInfo: [").append(GetRegAInfo()).append("]");
      sb.append(" | RegBInfo: [").append(GetRegBInfo()).append("]");

      return sb.toString();
   }

   //endregion ISuPresenceInfo filters
}

/*
 * Holds a set of call attribute flags in an EnumSet and converts it to and from a packed long,
 * where bit n stands for the constant with ordinal n. GetVal packs the set and GetFlags unpacks
 * it, and equals and hashCode both go through GetVal, so two objects are equal when their packed
 * values match. The named Is, Set and Unset methods are thin wrappers over IsSet, Set and Unset,
 * one trio for each constant except MaxValue.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import java.util.EnumSet;

/*******************************************************************************************************
 *
 * A class to manage the call attributes as a set of bit flags.
 *
 *******************************************************************************************************/
public class FlagsCallAttributes
{
  /**
   * Declaration order fixes the bit positions, so inserting or reordering constants changes the
   * meaning of every packed value; MaxValue takes bit 14 and can be set through Set like any other
   * flag.
   */
  public enum EnumFlagsCallAttributes
  {
    VoiceTxStart,
    KeyerOnEmergency,
    SessionOnEmergency,
    Unkey,
    Keyup,
    JoinCall,
    AudioTaskIdle,
    AudioTaskServicing,
    VoiceTxStartPending,
    EmergencyTransitioned,
    BroadcastGroupTransmission,
    Privacy,
    InitialKeyup,
    CallStart,
    MaxValue
  }

  /**
   * The reference is final, but the set itself changes through Set and Unset.
   */
  private final EnumSet<EnumFlagsCallAttributes> bitFlags;

  public FlagsCallAttributes()
  {
    this.bitFlags = EnumSet.noneOf( EnumFlagsCallAttributes.class );
  }

  /**
   * The clone gives the copy its own set, so a later Set or Unset on either object leaves the
   * other unchanged.
   */
  public FlagsCallAttributes( FlagsCallAttributes existing )
  {
    this.bitFlags = existing.bitFlags.clone();
  }

  public boolean IsSet( EnumFlagsCallAttributes bitFlag )
  {
    return this.bitFlags.contains( bitFlag );
  }

  public void Set( EnumFlagsCallAttributes bitFlag )
  {
    this.bitFlags.add( bitFlag );
  }

  public void Unset( EnumFlagsCallAttributes bitFlag )
  {
    this.bitFlags.remove( bitFlag );
  }

  /**
   * Example: with VoiceTxStart (ordinal 0) and Unkey (ordinal 3) set, the result is 1 | 8 = 9; an
   * empty set gives 0.
   */
  public long GetVal()
  {
    long ret = 0;

    for ( final EnumFlagsCallAttributes bitFlag : bitFlags )
    {
      // The shift is done in int, which is wide enough because the largest ordinal is 14.
      final int value = 1 << bitFlag.ordinal();

      ret |= value;
    }

    return ret;
  }

  /**
   * Reverses GetVal: 9 yields VoiceTxStart and Unkey; bits 15 and above are ignored, because the
   * loop stops after the 15 constants.
   */
  public static FlagsCallAttributes GetFlags( long val )
  {
    FlagsCallAttributes ret = new FlagsCallAttributes();

    long i = 0x01L;

    // The mask and the ordinal advance together, so bit n always maps to the constant with ordinal
    // n; the i != 0 test would also stop the loop once the mask shifted past bit 63.
    for ( int ordinal = 0;
          ( i != 0 ) && ( ordinal < EnumFlagsCallAttributes.values().length );
          ++ordinal, i <<= 1 )
    {
      if ( ( val & i ) != 0 )
      {
        ret.Set( EnumFlagsCallAttributes.values()[ordinal] );
      }
    }

    return ret;
  }

  /**
   * Comparing packed values is the same as comparing the sets, since each ordinal owns exactly one
   * bit.
   */
  @Override
  public boolean equals( java.lang.Object rhs )
  {
    if ( ( null != rhs ) && ( rhs instanceof FlagsCallAttributes ) )
    {
      long rhsVal = ( (FlagsCallAttributes) rhs ).GetVal();
      long myVal = this.GetVal();

      return myVal == rhsVal;
    }

    return false;
  }

  /**
   * Hashes the same packed value that equals compares, so equal objects get equal hash codes.
   */
  @Override
  public int hashCode()
  {
    return Long.hashCode(this.GetVal());
  }

  /**
   * Setting an already set flag or unsetting a clear one changes nothing, since both calls go
   * straight to EnumSet.
   */
  public boolean IsVoiceTxStart()
  {
    return IsSet( EnumFlagsCallAttributes.VoiceTxStart );
  }

  public void SetVoiceTxStart()
  {
    Set( EnumFlagsCallAttributes.VoiceTxStart );
  }

  public void UnsetVoiceTxStart()
  {
    Unset( EnumFlagsCallAttributes.VoiceTxStart );
  }

  public boolean IsKeyerOnEmergency()
  {
    return IsSet( EnumFlagsCallAttributes.KeyerOnEmergency );
  }

  public void SetKeyerOnEmergency()
  {
    Set( EnumFlagsCallAttributes.KeyerOnEmergency );
  }

  public void UnsetKeyerOnEmergency()
  {
    Unset( EnumFlagsCallAttributes.KeyerOnEmergency );
  }

  public boolean IsSessionOnEmergency()
  {
    return IsSet( EnumFlagsCallAttributes.SessionOnEmergency );
  }

  public void SetSessionOnEmergency()
  {
    Set( EnumFlagsCallAttributes.SessionOnEmergency );
  }

  public void UnsetSessionOnEmergency()
  {
    Unset( EnumFlagsCallAttributes.SessionOnEmergency );
  }

  public boolean IsUnkey()
  {
    return IsSet( EnumFlagsCallAttributes.Unkey );
  }

  public void SetUnkey()
  {
    Set( EnumFlagsCallAttributes.Unkey );
  }

  public void UnsetUnkey()
  {
    Unset( EnumFlagsCallAttributes.Unkey );
  }

  public boolean IsKeyup()
  {
    return IsSet( EnumFlagsCallAttributes.Keyup );
  }

  public void SetKeyup()
  {
    Set( EnumFlagsCallAttributes.Keyup );
  }

  public void UnsetKeyup()
  {
    Unset( EnumFlagsCallAttributes.Keyup );
  }

  public boolean IsJoinCall()
  {
    return IsSet( EnumFlagsCallAttributes.JoinCall );
  }

  public void SetJoinCall()
  {
    Set( EnumFlagsCallAttributes.JoinCall );
  }

  public void UnsetJoinCall()
  {
    Unset( EnumFlagsCallAttributes.JoinCall );
  }

  public boolean IsAudioTaskIdle()
  {
    return IsSet( EnumFlagsCallAttributes.AudioTaskIdle );
  }

  public void SetAudioTaskIdle()
  {
    Set( EnumFlagsCallAttributes.AudioTaskIdle );
  }

  public void UnsetAudioTaskIdle()
  {
    Unset( EnumFlagsCallAttributes.AudioTaskIdle );
  }

  public boolean IsAudioTaskServicing()
  {
    return IsSet( EnumFlagsCallAttributes.AudioTaskServicing );
  }

  public void SetAudioTaskServicing()
  {
    Set( EnumFlagsCallAttributes.AudioTaskServicing );
  }

  public void UnsetAudioTaskServicing()
  {
    Unset( EnumFlagsCallAttributes.AudioTaskServicing );
  }

  public boolean IsVoiceTxStartPending()
  {
    return IsSet( EnumFlagsCallAttributes.VoiceTxStartPending );
  }

  public void SetVoiceTxStartPending()
  {
    Set( EnumFlagsCallAttributes.VoiceTxStartPending );
  }

  public void UnsetVoiceTxStartPending()
  {
    Unset( EnumFlagsCallAttributes.VoiceTxStartPending );
  }

  public boolean IsEmergencyTransitioned()
  {
    return IsSet( EnumFlagsCallAttributes.EmergencyTransitioned );
  }

  public void SetEmergencyTransitioned()
  {
    Set( EnumFlagsCallAttributes.EmergencyTransitioned );
  }

  public void UnsetEmergencyTransitioned()
  {
    Unset( EnumFlagsCallAttributes.EmergencyTransitioned );
  }

  public boolean IsBroadcastGroupTransmission()
  {
    return IsSet( EnumFlagsCallAttributes.BroadcastGroupTransmission );
  }

  public void SetBroadcastGroupTransmission()
  {
    Set( EnumFlagsCallAttributes.BroadcastGroupTransmission );
  }

  public void UnsetBroadcastGroupTransmission()
  {
    Unset( EnumFlagsCallAttributes.BroadcastGroupTransmission );
  }

  public boolean IsPrivacy()
  {
    return IsSet( EnumFlagsCallAttributes.Privacy );
  }

  public void SetPrivacy()
  {
    Set( EnumFlagsCallAttributes.Privacy );
  }

  public void UnsetPrivacy()
  {
    Unset( EnumFlagsCallAttributes.Privacy );
  }

  public boolean IsInitialKeyup()
  {
    return IsSet( EnumFlagsCallAttributes.InitialKeyup );
  }

  public void SetInitialKeyup()
  {
    Set( EnumFlagsCallAttributes.InitialKeyup );
  }

  public void UnsetInitialKeyup()
  {
    Unset( EnumFlagsCallAttributes.InitialKeyup );
  }

  public boolean IsCallStart()
  {
    return IsSet( EnumFlagsCallAttributes.CallStart );
  }

  public void SetCallStart()
  {
    Set( EnumFlagsCallAttributes.CallStart );
  }

  public void UnsetCallStart()
  {
    Unset( EnumFlagsCallAttributes.CallStart );
  }
}

/*
 * Two registration actions, looked up by ordinal from a lazily cached values() array.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

public enum UnitRegAction
{
    Registered,
    Deregistered; 
    
    private static UnitRegAction[] ValsCache = null; 
    
    public static UnitRegAction[] GetValues() 
    {
        if (UnitRegAction.ValsCache == null) 
        {
        	UnitRegAction.ValsCache = UnitRegAction.values();
        }// if()
        
        return UnitRegAction.ValsCache; 
    }// GetValues() 
    
    public static UnitRegAction GetEnum(int ordinal)
    {
        // Ordinal 0 gives Registered and 1 gives Deregistered, following declaration order, so
        // reordering the constants changes what stored ordinals mean.
        assert (ordinal >= 0) && (ordinal < UnitRegAction.GetValues().length) : "The provided ordinal is out of range.";

        return UnitRegAction.GetValues()[ordinal]; 
    }// GetEnum()
}// class UnitRegAction

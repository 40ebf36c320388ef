/*
 * Lists three unit record kinds and maps an int ordinal back to a constant through a lazily filled
 * cache of values(), so repeated lookups reuse one array.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

public enum UnitRecordType
{
    Unknown, 
    Subscriber,
    Group; 
    
    private static UnitRecordType[] ValsCache = null; 
    
    public static UnitRecordType[] GetValues() 
    {
        if (UnitRecordType.ValsCache == null) 
        {   
        	UnitRecordType.ValsCache = UnitRecordType.values();
        }// if()
        
        return UnitRecordType.ValsCache; 
    }// GetValues() 

    public static UnitRecordType GetEnum(int ordinal)
    {
        // The assert runs only when assertions are enabled; otherwise an out-of-range ordinal
        // throws ArrayIndexOutOfBoundsException.
        assert (ordinal >= 0) && (ordinal < UnitRecordType.GetValues().length) : "The provided ordinal is out of range.";

        return UnitRecordType.GetValues()[ordinal]; 
    }// GetEnum()
}// class UnitRecordType

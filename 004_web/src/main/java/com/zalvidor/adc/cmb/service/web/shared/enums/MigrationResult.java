package com.zalvidor.adc.cmb.service.web.shared.enums;

/**
 * Outcome of a unit-record migration as the SacMigration page shows it.
 */
public enum MigrationResult
{
    Unset,
    Successful,
    Cancelled,
    Error_Exception,
    Error_Timeout,
    Error_Nak
}
